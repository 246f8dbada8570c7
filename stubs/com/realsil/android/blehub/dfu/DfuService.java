/*
 * Stand-in for the DFU library's DfuService (the bracelet's firmware-update protocol is the device
 * maker's and not served by any registry). It runs the first commit's DfuServiceHandler, OtaThread
 * and ScanCallback for real; the transfer to the band itself is only logged, and the band's answers
 * to it are taken from transferErrors.
 */
package com.realsil.android.blehub.dfu;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

public class DfuService extends Service {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";
	static final int ERROR_DEVICE_NOT_FOUND = 0x101;
	static final byte[] Q = new byte[1];
	final String a = "DfuService";
	/** 0: find the band by scanning for t; otherwise t is the band's address. */
	int b;
	boolean e;
	boolean j;
	boolean isScanTheDevice;
	final Object y = new Object();
	static final long SCAN_PERIOD = 10 * 1000;
	String t;
	String u;
	String v;
	BluetoothGatt s;
	BluetoothGattCharacteristic Z;
	OtaThread af;
	/** Error numbers the band answers the next transfers with; empty once it takes the image. */
	final Deque<Integer> transferErrors = new ArrayDeque<Integer>();
	private final ScanCallback scanCallback = new ScanCallback(this);
	private final DfuServiceHandler handler = new DfuServiceHandler(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		t = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
		e = true;
		handler.sendEmptyMessage(1);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	static String Bytes2HexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte value : bytes) {
			sb.append(String.format("%02X", value & 0xFF));
		}
		return sb.toString();
	}

	/** Scans until ScanCallback finds the band, or fails when the scan period ends. */
	void f() throws DfuException {
		isScanTheDevice = false;
		a(true);
		synchronized (y) {
			long end = System.currentTimeMillis() + SCAN_PERIOD;
			try {
				while (!isScanTheDevice && System.currentTimeMillis() < end) {
					y.wait(end - System.currentTimeMillis());
				}
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			}
		}
		if (j) {
			a(false);
		}
		if (!isScanTheDevice) {
			throw new DfuException("the band " + t + " was not found", ERROR_DEVICE_NOT_FOUND);
		}
	}

	void a(boolean scan) {
		j = scan;
		if (scan) {
			BluetoothAdapter.getDefaultAdapter().startLeScan(scanCallback);
		} else {
			BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
		}
	}

	void g() {
		Log.i(a, "connect " + v);
	}

	void h() throws DfuException {
		Integer error = transferErrors.poll();
		if (error != null) {
			throw new DfuException("the band refused the image", error);
		}
		Log.i(a, "image sent to " + v);
	}

	void a(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] command) throws DfuException {
		Log.i(a, "send op code " + command[0]);
	}

	void i() {
		Log.i(a, "disconnect " + v);
	}

	void a(int errorNumber) {
		Log.e(a, "OTA failed, error " + errorNumber);
	}

	void a(BluetoothGatt gatt, int errorNumber) {
		Log.w(a, "OTA retry after error " + errorNumber);
	}

	void a(int state, int arg) {
		Log.d(a, "state " + state + " " + arg);
	}
}
