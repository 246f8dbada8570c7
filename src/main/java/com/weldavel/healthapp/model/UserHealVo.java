/*
 * Holds one user's profile as returned by the server. StartActivity.putUser copies id, nuserid,
 * name, sex, birth date, mobile, height, weight, target steps and age into preferences.
 * StartActivity also reads the device address separately.
 */
package com.weldavel.healthapp.model;

import java.util.Date;

//用户表 
public class UserHealVo {
	
	/**
	 * Not read by StartActivity, unlike id.
	 */
	private int ntid; 		//忽略ID
	
	private String smobile; 	//手机号
	
	/**
	 * Along with the creation time and stride distance, it is not copied into preferences by
	 * StartActivity.
	 */
	private String suserphoto; 	// 头像
	
	/**
	 * The birth date stays a String and is stored as-is, with no parsing.
	 */
	private String dtborn; 		// 出生年月日
	
	/**
	 * StartActivity uses this id, not id, to look up the emergency contact.
	 */
	private int nuserid; 		// 中心平台userid
	
	private int id; 		// 自增列
	
	/**
	 * Height and weight are ints and are stored in preferences with putInt.
	 */
	private int duserheight; 	// 用户身高
	
	private int duserweight; 	// 用户体重
	
	private int nuserage; 		// 用户年龄
	
	private String susersex; 	// 用户性别
	
	private int ntargetsteps; 	// 用户目标步数
	
	private String sdeviceaddress; 		// 绑定设备; 存储蓝牙地址
	
	private String susername; 		// 用户姓名
	
	private Date dtcreate; 		// 创建时间
	
	private double ddistance; 		// 迈步距离
	
	
	
	public String getSmobile() {
		return smobile;
	}
	public void setSmobile(String smobile) {
		this.smobile = smobile;
	}
	public int getNtid() {
		return ntid;
	}
	public void setNtid(int ntid) {
		this.ntid = ntid;
	}
	public String getDtborn() {
		return dtborn;
	}
	public void setDtborn(String dtborn) {
		this.dtborn = dtborn;
	}
	public int getNuserid() {
		return nuserid;
	}
	public void setNuserid(int nuserid) {
		this.nuserid = nuserid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDuserheight() {
		return duserheight;
	}
	public void setDuserheight(int duserheight) {
		this.duserheight = duserheight;
	}
	public int getDuserweight() {
		return duserweight;
	}
	public void setDuserweight(int duserweight) {
		this.duserweight = duserweight;
	}
	public int getNuserage() {
		return nuserage;
	}
	public void setNuserage(int nuserage) {
		this.nuserage = nuserage;
	}
	public String getSusersex() {
		return susersex;
	}
	public void setSusersex(String susersex) {
		this.susersex = susersex;
	}
	public int getNtargetsteps() {
		return ntargetsteps;
	}
	public void setNtargetsteps(int ntargetsteps) {
		this.ntargetsteps = ntargetsteps;
	}
	public String getSdeviceaddress() {
		return sdeviceaddress;
	}
	public void setSdeviceaddress(String sdeviceaddress) {
		this.sdeviceaddress = sdeviceaddress;
	}
	public String getSusername() {
		return susername;
	}
	public void setSusername(String susername) {
		this.susername = susername;
	}
	public Date getDtcreate() {
		return dtcreate;
	}
	public void setDtcreate(Date dtcreate) {
		this.dtcreate = dtcreate;
	}
	public double getDdistance() {
		return ddistance;
	}
	public void setDdistance(double ddistance) {
		this.ddistance = ddistance;
	}
	public String getSuserphoto() {
		return suserphoto;
	}
	public void setSuserphoto(String suserphoto) {
		this.suserphoto = suserphoto;
	}
}
