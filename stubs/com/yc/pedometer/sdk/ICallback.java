/*
 * Stand-in for the bracelet vendor's SDK (com.yc.pedometer), which no registry serves: only the
 * members the app calls. What the app hands it is kept where a test or a run, playing the bracelet,
 * can call it.
 */
package com.yc.pedometer.sdk;

public interface ICallback {
	void OnResult(boolean isSuccess, int status);

	void OnDataResult(boolean isSuccess, int status, byte[] datas);

	void onCharacteristicWriteCallback(int connectionState);

	void onControlDialCallback(boolean result, int dialPosition, int callMessage);

	void onIbeaconWriteCallback(boolean result, int parameter1, int parameter2, String parameter3);

	void onQueryDialModeCallback(boolean result, int dialPosition, int callMessage, int number);
}
