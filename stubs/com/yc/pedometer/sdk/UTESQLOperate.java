/*
 * Stand-in for the bracelet vendor's SDK (com.yc.pedometer), which no registry serves: only the
 * members the app calls. What the app hands it is kept where a test or a run, playing the bracelet,
 * can call it.
 */
package com.yc.pedometer.sdk;

import android.content.Context;
import android.util.Log;

import com.yc.pedometer.info.SleepTimeInfo;

import java.util.HashMap;
import java.util.Map;

public class UTESQLOperate {
	private static final String TAG = "UTESQLOperate";
	private static UTESQLOperate instance;
	/** The bracelet's sleep records by date (yyyyMMdd). */
	public final Map<String, SleepTimeInfo> sleepInfos = new HashMap<String, SleepTimeInfo>();

	public static synchronized UTESQLOperate getInstance(Context context) {
		if (instance == null) {
			instance = new UTESQLOperate();
		}
		return instance;
	}

	public SleepTimeInfo querySleepInfo(String date) {
		return sleepInfos.get(date);
	}

	public void insertLastDayStepSQL(String lastDay) {
		Log.i(TAG, "insertLastDayStepSQL " + lastDay);
	}

	public void updateStepSQL() {
		Log.i(TAG, "updateStepSQL");
	}

	public boolean isDeleteRefreshTable() {
		Log.i(TAG, "isDeleteRefreshTable");
		return true;
	}
}
