/*
 * Stand-in for the bracelet vendor's SDK (com.yc.pedometer), which no registry serves: only the
 * members the app calls. What the app hands it is kept where a test or a run, playing the bracelet,
 * can call it.
 */
package com.yc.pedometer.sdk;

import android.content.Context;

public class DataProcessing {
	private static DataProcessing instance;
	public StepChangeListener stepChangeListener;
	public SleepChangeListener sleepChangeListener;
	public RateChangeListener rateChangeListener;

	public static synchronized DataProcessing getInstance(Context context) {
		if (instance == null) {
			instance = new DataProcessing();
		}
		return instance;
	}

	public void setOnStepChangeListener(StepChangeListener listener) {
		stepChangeListener = listener;
	}

	public void setOnSleepChangeListener(SleepChangeListener listener) {
		sleepChangeListener = listener;
	}

	public void setOnRateListener(RateChangeListener listener) {
		rateChangeListener = listener;
	}
}
