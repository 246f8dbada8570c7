/*
 * Holds one sleep summary as ints for the durations and the awake count, with begin and end times
 * kept as text.
 */
package com.weldavel.healthapp.model;

/**
 * 睡眠汇总实体
 */
public class SleepTotalInfo {
	/**
	 * Nothing here ties sleepTotalTime to deepTime plus lightTime; any such relation is kept by
	 * whoever fills the bean.
	 */
	private int sleepTotalTime;
	private int deepTime;
	private int lightTime;
	private int awakeCount;
	private int awakeTime;
	/**
	 * The times are strings whose format is set by the code that fills them.
	 */
	private String beginTime;
	private String endTime;
	
	public int getSleepTotalTime() {
		return sleepTotalTime;
	}
	public void setSleepTotalTime(int sleepTotalTime) {
		this.sleepTotalTime = sleepTotalTime;
	}
	public int getDeepTime() {
		return deepTime;
	}
	public void setDeepTime(int deepTime) {
		this.deepTime = deepTime;
	}
	public int getLightTime() {
		return lightTime;
	}
	public void setLightTime(int lightTime) {
		this.lightTime = lightTime;
	}
	public int getAwakeCount() {
		return awakeCount;
	}
	public void setAwakeCount(int awakeCount) {
		this.awakeCount = awakeCount;
	}
	public int getAwakeTime() {
		return awakeTime;
	}
	public void setAwakeTime(int awakeTime) {
		this.awakeTime = awakeTime;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
