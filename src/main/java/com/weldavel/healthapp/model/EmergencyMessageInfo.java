/*
 * Holds one record of a message sent to an emergency contact: type, text, contact name and number,
 * returned status, owning user, time and delete flag. It only stores values.
 */
package com.weldavel.healthapp.model;

import java.util.Date;

/**
 * 紧急联系人消息历史表
 */
public class EmergencyMessageInfo {
	private int nid; 		// 自增列
	private int ntype; 		// 发送类型
	private String smessage;// 内容
	private String sname; 	// 紧急联系人姓名
	private String smobile; // 紧急联系人电话号码
	private int nrate; 		// 紧急联系返回状态
	private int nuserid; 	// userID
	/**
	 * Date is mutable, and the getter hands back this same object, so changes made by a caller
	 * also change the record.
	 */
	private Date dtcreate; 	// 时间
	private int ndeltag; 	// 删除标志
	
	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}
	public int getNtype() {
		return ntype;
	}
	public void setNtype(int ntype) {
		this.ntype = ntype;
	}
	public int getNuserid() {
		return nuserid;
	}
	public void setNuserid(int nuserid) {
		this.nuserid = nuserid;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public Date getDtcreate() {
		return dtcreate;
	}
	public void setDtcreate(Date dtcreate) {
		this.dtcreate = dtcreate;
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
	public String getSmessage() {
		return smessage;
	}
	public void setSmessage(String smessage) {
		this.smessage = smessage;
	}
	public int getNrate() {
		return nrate;
	}
	public void setNrate(int nrate) {
		this.nrate = nrate;
	}
	
}
