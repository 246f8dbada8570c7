/*
 * Holds one emergency contact record. StartActivity reads its name, mobile and relation code into
 * preferences.
 */
package com.weldavel.healthapp.model;

/**
 * 紧急联系人表
 */
public class EmergencyContact {
	private int nid;
	private String sname;
	private String smobile;
	private int nuserid;
	/**
	 * StartActivity maps 0 to family, 1 to friend and 2 to other; any other value becomes an empty
	 * label.
	 */
	private int nrelation;
	private int ndeltag;
	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public int getNuserid() {
		return nuserid;
	}
	public void setNuserid(int nuserid) {
		this.nuserid = nuserid;
	}
	
	public int getNrelation() {
		return nrelation;
	}
	public void setNrelation(int nrelation) {
		this.nrelation = nrelation;
	}
	public String getSmobile() {
		return smobile;
	}
	public void setSmobile(String smobile) {
		this.smobile = smobile;
	}
	public int getNdeltag() {
		return ndeltag;
	}
	public void setNdeltag(int ndeltag) {
		this.ndeltag = ndeltag;
	}
	
	
}
