/*
 * Holds one step-count record: time, steps, distance, calories, exercise amount, score and delete
 * flag. It only stores values.
 */
package com.weldavel.healthapp.model;

/**
 * 计步实体
 */
public class StepInfo {
	private int nid; // 自增列
	private String dtcreate; 	// 时间
	
	private int nsteps; 	// 步数
	/**
	 * Distance and score are floats despite their prefix, while calories is an int.
	 */
	private float ndistance; // 距离
	private int ncalories; // 卡路里
	
	/**
	 * The exercise amount is kept as text, not as a number.
	 */
	private String smass; 	// 运动量
	private float nstar; // 得分
	
	private int ndeltag; 	// 删除标志
	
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
	public int getNsteps() {
		return nsteps;
	}
	public void setNsteps(int nsteps) {
		this.nsteps = nsteps;
	}
	public float getNdistance() {
		return ndistance;
	}
	public void setNdistance(float ndistance) {
		this.ndistance = ndistance;
	}
	public int getNcalories() {
		return ncalories;
	}
	public void setNcalories(int ncalories) {
		this.ncalories = ncalories;
	}
	public String getSmass() {
		return smass;
	}
	public void setSmass(String smass) {
		this.smass = smass;
	}
	public float getNstar() {
		return nstar;
	}
	public void setNstar(float nstar) {
		this.nstar = nstar;
	}
	public int getNdeltag() {
		return ndeltag;
	}
	public void setNdeltag(int ndeltag) {
		this.ndeltag = ndeltag;
	}
	
}
