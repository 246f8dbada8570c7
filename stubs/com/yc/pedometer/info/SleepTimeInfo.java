/*
 * Stand-in for the bracelet vendor's SDK (com.yc.pedometer), which no registry serves: only the
 * members the app calls. What the app hands it is kept where a test or a run, playing the bracelet,
 * can call it.
 */
package com.yc.pedometer.info;

/** One night's sleep as the bracelet reports it; times are minutes since midnight. */
public class SleepTimeInfo {
	private final int sleepTotalTime, deepTime, lightTime, awakeCount, awakeTime, beginTime, endTime;
	private final int[] sleepStatueArray, durationTimeArray, timePointArray;

	public SleepTimeInfo(int sleepTotalTime, int deepTime, int lightTime, int awakeCount, int awakeTime,
			int beginTime, int endTime, int[] sleepStatueArray, int[] durationTimeArray, int[] timePointArray) {
		this.sleepTotalTime = sleepTotalTime;
		this.deepTime = deepTime;
		this.lightTime = lightTime;
		this.awakeCount = awakeCount;
		this.awakeTime = awakeTime;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.sleepStatueArray = sleepStatueArray;
		this.durationTimeArray = durationTimeArray;
		this.timePointArray = timePointArray;
	}

	public int getSleepTotalTime() {
		return sleepTotalTime;
	}

	public int getDeepTime() {
		return deepTime;
	}

	public int getLightTime() {
		return lightTime;
	}

	public int getAwakeCount() {
		return awakeCount;
	}

	public int getAwakeTime() {
		return awakeTime;
	}

	public int getBeginTime() {
		return beginTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public int[] getSleepStatueArray() {
		return sleepStatueArray;
	}

	public int[] getDurationTimeArray() {
		return durationTimeArray;
	}

	public int[] getTimePointArray() {
		return timePointArray;
	}
}
