/*
 * Stand-in for the bracelet vendor's SDK (com.yc.pedometer), which no registry serves: only the
 * members the app calls. What the app hands it is kept where a test or a run, playing the bracelet,
 * can call it.
 */
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

public class BLEServiceOperate {
	private static final String TAG = "BLEServiceOperate";
	private static BLEServiceOperate instance;
	private final BluetoothLeService bleService;
	public ServiceStatusCallback serviceStatusCallback;
	public DeviceScanInterfacer deviceScanListener;

	private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (deviceScanListener != null) {
				deviceScanListener.LeScanCallback(device, rssi);
			}
		}
	};

	private BLEServiceOperate(Context context) {
		bleService = new BluetoothLeService(context);
	}

	public static synchronized BLEServiceOperate getInstance(Context context) {
		if (instance == null || instance.bleService.context != context.getApplicationContext()) {
			instance = new BLEServiceOperate(context);
		}
		return instance;
	}

	public boolean isSupportBle4_0() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public boolean isBleEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public void setServiceStatusCallback(ServiceStatusCallback callback) {
		serviceStatusCallback = callback;
	}

	public void setDeviceScanListener(DeviceScanInterfacer listener) {
		deviceScanListener = listener;
	}

	public BluetoothLeService getBleService() {
		return bleService;
	}

	public void startLeScan() {
		BluetoothAdapter.getDefaultAdapter().startLeScan(leScanCallback);
	}

	public void stopLeScan() {
		BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
	}

	public void connect(String address) {
		Log.i(TAG, "connect " + address);
	}

	public void unBindService() {
		Log.i(TAG, "unBindService");
	}
}
