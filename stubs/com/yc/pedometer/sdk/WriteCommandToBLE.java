/*
 * Stand-in for the bracelet vendor's SDK (com.yc.pedometer), which no registry serves: only the
 * members the app calls. What the app hands it is kept where a test or a run, playing the bracelet,
 * can call it.
 */
package com.yc.pedometer.sdk;

import android.content.Context;
import android.util.Log;

/** Each command "sent to the band" is logged with its arguments under this class's name. */
public class WriteCommandToBLE {
	private static final String TAG = "WriteCommandToBLE";
	private static WriteCommandToBLE instance;

	public static synchronized WriteCommandToBLE getInstance(Context context) {
		if (instance == null) {
			instance = new WriteCommandToBLE();
		}
		return instance;
	}

	public void sendToReadBLEBattery() {
		Log.i(TAG, "sendToReadBLEBattery");
	}

	public void sendToReadBLEVersion() {
		Log.i(TAG, "sendToReadBLEVersion");
	}

	public void syncAllSleepData() {
		Log.i(TAG, "syncAllSleepData");
	}

	public void syncAllStepData() {
		Log.i(TAG, "syncAllStepData");
	}

	public void sendRateTestCommand(int command) {
		Log.i(TAG, "sendRateTestCommand " + command);
	}

	public void sendStepLenAndWeightToBLE(int height, int weight, int offScreenTime, int stepTask,
			boolean isHighestRateOpen, boolean isHighestRateChanged, int highestRate) {
		Log.i(TAG, "sendStepLenAndWeightToBLE " + height + " " + weight + " " + offScreenTime + " " + stepTask
				+ " " + isHighestRateOpen + " " + isHighestRateChanged + " " + highestRate);
	}
}
