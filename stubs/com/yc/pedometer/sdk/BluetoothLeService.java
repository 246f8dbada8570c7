/*
 * Stand-in for the bracelet vendor's SDK (com.yc.pedometer), which no registry serves: only the
 * members the app calls. What the app hands it is kept where a test or a run, playing the bracelet,
 * can call it.
 */
package com.yc.pedometer.sdk;

import android.content.Context;

import com.yc.pedometer.utils.GlobalVariable;

public class BluetoothLeService {
	final Context context;
	public ICallback callback;

	BluetoothLeService(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The band's answer: the link state (20 linked, 19 lost) is kept in the SDK's settings, then handed to the app. */
	public void onResult(boolean isSuccess, int status) {
		if (status == 20 || status == 19) {
			context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE).edit()
					.putBoolean("ble_connected", status == 20).commit();
		}
		callback.OnResult(isSuccess, status);
	}

	public void setICallback(ICallback callback) {
		this.callback = callback;
	}
}
