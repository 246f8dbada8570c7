/*
 * Holds one sleep record: start time, duration, status and delete flag.
 */
package com.weldavel.healthapp.model;

import java.util.Date;

public class SleepInfo {
	private int nid;
	/**
	 * The getter returns the same mutable Date object, so callers that change it alter this
	 * record.
	 */
	private Date dtBegin;
	private int nduration;
	private int ndeltag;
	private int nstatus;
	
	public int getNstatus() {
		return nstatus;
	}
	public void setNstatus(int nstatus) {
		this.nstatus = nstatus;
	}
	public Date getDtBegin() {
		return dtBegin;
	}
	public void setDtBegin(Date dtBegin) {
		this.dtBegin = dtBegin;
	}
	public int getNduration() {
		return nduration;
	}
	public void setNduration(int nduration) {
		this.nduration = nduration;
	}
	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}
	public int getNdeltag() {
		return ndeltag;
	}
	public void setNdeltag(int ndeltag) {
		this.ndeltag = ndeltag;
	}
}
