/*
 * Holds one heart-rate reading with its id, creation time, rate and delete flag.
 */
package com.weldavel.healthapp.model;

/**
 * 心率实体
 */
public class RateInfo {
	private int nid;
	/**
	 * The time is kept as a String; no parsing or format check happens here.
	 */
	private String dtcreate;
	private int nrate;
	private int ndeltag;
	
	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}
	public String getDtcreate() {
		return dtcreate;
	}
	public void setDtcreate(String dtcreate) {
		this.dtcreate = dtcreate;
	}
	public int getNrate() {
		return nrate;
	}
	public void setNrate(int nrate) {
		this.nrate = nrate;
	}
	public int getNdeltag() {
		return ndeltag;
	}
	public void setNdeltag(int ndeltag) {
		this.ndeltag = ndeltag;
	}
	
	
}
