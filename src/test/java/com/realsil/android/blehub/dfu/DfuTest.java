/*
 * Starts DfuService under Robolectric with a target address, feeds its scan callback two devices
 * and checks which one it takes. Then runs OtaThread directly with queued transfer errors and
 * compares the lines the service writes under the DfuService tag with what is expected.
 */
package com.realsil.android.blehub.dfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.weldavel.healthapp.AppTestBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/** The first commit's DFU handler, OTA thread and scan callback, run by the DfuService stand-in. */
public class DfuTest extends AppTestBase {

	/**
	 * A 31-byte record with six bytes from index 25 counting up from first: record(0xFA) gives FA
	 * FB FC FD FE FF there, the same bytes as the target address.
	 */
	private static byte[] record(int first) {
		byte[] record = new byte[31];
		for (int i = 0; i < 6; i++) {
			record[25 + i] = (byte) (first + i);
		}
		return record;
	}

	@Test
	public void theStartedServiceFindsTheBandByItsScanRecordAndSendsTheImage() throws Exception {
		Intent intent = new Intent(app, DfuService.class).putExtra(DfuService.EXTRA_DEVICE_ADDRESS, "FA:FB:FC:FD:FE:FF");
		DfuService service = Robolectric.buildService(DfuService.class, intent).create().startCommand(0, 1).get();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The scan is started off the test thread, so the test waits until a callback is
		// registered.
		await(() -> !Shadows.shadowOf(adapter).getLeScanCallbacks().isEmpty());
		BluetoothAdapter.LeScanCallback scan = Shadows.shadowOf(adapter).getSingleLeScanCallback();
		// record(0x0A) holds 0A to 0F, which don't match the target, so no device is chosen yet.
		scan.onLeScan(adapter.getRemoteDevice("11:22:33:44:55:66"), -40, record(0x0A));
		assertNull(service.v);
		scan.onLeScan(adapter.getRemoteDevice("11:22:33:44:55:77"), -40, record(0xFA));
		service.af.join(5000);
		assertEquals("11:22:33:44:55:77", service.v);
		// Only the second device, whose record matches, is connected and gets the image.
		assertEquals(Arrays.asList("connect 11:22:33:44:55:77", "image sent to 11:22:33:44:55:77"), dfuLogs());
		assertFalse(service.e || service.j);
	}

	private static List<String> dfuLogs() {
		List<String> messages = logs("DfuService");
		// Keeps only lines of these shapes and drops other output logged under the same tag.
		messages.removeIf(message -> !message.matches("(connect|image|OTA|send op|disconnect) .*")); // the stand-in's lines
		return messages;
	}

	@Test
	public void anErrorFlagged0x800IsRetriedOnceAndAnyOtherSendsTheReset() {
		DfuService service = Robolectric.buildService(DfuService.class).create().get();
		service.b = 1;
		service.t = "AA:BB:CC:DD:EE:FF";
		// 0x801 is 2049 in the logs: one such error is retried and then succeeds, two in a row
		// send op code 5 and fail, and 0x12 (18) fails at once without a retry.
		Integer[][] errors = { { 0x801 }, { 0x801, 0x801 }, { 0x12 } };
		String[][] expected = {
				{ "connect AA:BB:CC:DD:EE:FF", "OTA retry after error 2049", "connect AA:BB:CC:DD:EE:FF", "image sent to AA:BB:CC:DD:EE:FF" },
				{ "connect AA:BB:CC:DD:EE:FF", "OTA retry after error 2049", "connect AA:BB:CC:DD:EE:FF", "send op code 5",
						"disconnect AA:BB:CC:DD:EE:FF", "OTA failed, error 2049" },
				{ "connect AA:BB:CC:DD:EE:FF", "send op code 5", "disconnect AA:BB:CC:DD:EE:FF", "OTA failed, error 18" } };
		for (int i = 0; i < errors.length; i++) {
			ShadowLog.clear();
			Collections.addAll(service.transferErrors, errors[i]);
			// run is called directly on the test thread, so all of the round's log lines exist
			// when it returns.
			new OtaThread(service).run();
			assertEquals(Arrays.asList(expected[i]), dfuLogs());
		}
	}
}
