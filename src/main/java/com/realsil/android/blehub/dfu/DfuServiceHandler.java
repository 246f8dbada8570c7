/*
 * Routes handler messages into DfuService: message 1 launches the OTA worker thread, and messages
 * 2 to 5 pass their own code and arg1 to service.a(int, int).
 */
package com.realsil.android.blehub.dfu;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DfuServiceHandler extends Handler {
	final DfuService service;

	DfuServiceHandler(DfuService dfuservice) {
		service = dfuservice;
	}

	@Override
	public void handleMessage(Message message) {
		Log.d(service.a, "MSG No " + message.what);
		switch (message.what) {
		// Each message 1 creates a fresh thread and overwrites the reference held in af.
		case 1:
			service.af = new OtaThread(service);
			service.af.start();
			break;

		case 2:
			service.a(2, message.arg1);
			break;

		case 3:
			service.a(3, message.arg1);
			break;

		case 4:
			service.a(4, message.arg1);
			break;

		case 5:
			service.a(5, message.arg1);
			break;
		}
		super.handleMessage(message);
	}
}
