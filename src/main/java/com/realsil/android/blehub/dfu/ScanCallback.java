/*
 * Filters BLE scan results while service.j is true. It copies six bytes at offset 25 of the scan
 * record, formats their hex digits as a colon-separated address, and accepts the device when that
 * matches service.t or its name is BeeTgt. On a match it stores name and address in u and v, calls
 * a(false) if j is still set, and wakes threads waiting on service.y.
 */
package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.Arrays;

class ScanCallback implements BluetoothAdapter.LeScanCallback {
	final DfuService service;

	ScanCallback(DfuService dfuservice) {
		service = dfuservice;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi,
			byte[] scanRecord) {
		if (!service.j) {
			Log.e(service.a,
					"is already stop the le scan, do not do anything");
			return;
		}
		// The copy below reads indices 25 to 30, so shorter records would overflow the array.
		if (scanRecord.length < 31) {
			Log.e(service.a,
					"the scan data is not right, do nothing");
			return;
		}
		Log.d(service.a, "onLeScan() - scanRecord data is : "
				+ Arrays.toString(scanRecord));
		byte[] manufacturerDataAddress = new byte[6];
		System.arraycopy(scanRecord, 25, manufacturerDataAddress, 0, manufacturerDataAddress.length);
		char[] hexChars = DfuService.Bytes2HexString(manufacturerDataAddress).toCharArray();
		// Format the hex digits as a colon-separated address (XX:XX:XX:XX:XX:XX)
		char[] addressChars = new char[17];
		int i = 0;
		int j = 0;
		// Trace: positions 2, 5, 8, 11 and 14 get ':' because (j+1)%3 is 0, and the other 12 take
		// hex digits in order, so 0A1B2C3D4E5F becomes 0A:1B:2C:3D:4E:5F.
		do {
			if (j >= 17) {
				Log.d(service.a,
						"onLeScan() -  mDeviceAddress = " + service.t + " manufacturerDataAddress = " + String.valueOf(addressChars));
				Log.d(service.a,
						"onLeScan() - name = " + device.getName());
				// Only the built address is uppercased, so t must already be uppercase to match;
				// the name BeeTgt matches whatever the address.
				if (String.valueOf(addressChars).toUpperCase().equals(service.t)
						|| "BeeTgt".equals(device.getName())) {
					service.u = device.getName();
					service.v = device.getAddress();
					if (service.j) {
						service.a(false);
					}
					Log.d(service.a,
							"onLeScan() - get BeeTgt device:" + service.v);
					// Setting the flag inside the y monitor before notifyAll lets a waiter on y
					// see isScanTheDevice once it wakes.
					synchronized (service.y) {
						service.isScanTheDevice = true;
						service.y.notifyAll();
					}
				}
				// Non-matching records also leave here, after the full address has been built and
				// logged.
				break;
			}
			if ((j + 1) % 3 == 0) {
				addressChars[j] = ':';
			} else {
				addressChars[j] = hexChars[i];
				i++;
			}
			j++;
		} while (true);
	}
}
