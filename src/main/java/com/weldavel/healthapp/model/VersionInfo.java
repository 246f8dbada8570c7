/*
 * Holds one app version record. StartActivity compares its version string with the installed
 * version resource and uses its URL as the APK download address. When the whole object is null,
 * StartActivity substitutes empty strings for both values.
 */
package com.weldavel.healthapp.model;

/**
 * 版本实体
 */
public class VersionInfo {
	private int nid;
	private String sversion;
	private String surl;
	private String dtcreate;
	private int ndeltag;
	
	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}
	public String getSversion() {
		return sversion;
	}
	public void setSversion(String sversion) {
		this.sversion = sversion;
	}
	public String getSurl() {
		return surl;
	}
	public void setSurl(String surl) {
		this.surl = surl;
	}
	public String getDtcreate() {
		return dtcreate;
	}
	public void setDtcreate(String dtcreate) {
		this.dtcreate = dtcreate;
	}
	public int getNdeltag() {
		return ndeltag;
	}
	public void setNdeltag(int ndeltag) {
		this.ndeltag = ndeltag;
	}
	
	
}
