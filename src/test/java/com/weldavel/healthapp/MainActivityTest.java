/*
 * Runs MainActivity under Robolectric, feeding readings through DataProcessing's step, rate and
 * sleep listeners and result codes through the BLE service's onResult. It then checks the screen
 * text, the row counts in the app's tables, the preferences and the commands logged under
 * WriteCommandToBLE. start builds and sets up the activity and finds its fragment in
 * R.id.container; most tests call register first, since without a saved ID the main screen opens
 * the registration form. Many checks poll with await because the activity does its work on
 * background threads and posts results to the UI thread.
 */
package com.weldavel.healthapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.example.healthapp.R;
import com.weldavel.commons.Commons;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.UTESQLOperate;
import com.yc.pedometer.utils.CalendarUtils;
import com.yc.pedometer.utils.GlobalVariable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** MainActivity and its fragment with the SDK stand-in playing the bracelet. */
public class MainActivityTest extends AppTestBase {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MainActivity.PlaceholderFragment fragment;

	private void start() {
		// setup takes the activity through create, start and resume, so the fragment exists when
		// it is looked up.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		fragment = (MainActivity.PlaceholderFragment) activity.getFragmentManager().findFragmentById(R.id.container);
	}

	private String text(int id) {
		return ((TextView) fragment.rootView.findViewById(id)).getText().toString();
	}

	private BluetoothLeService band() {
		return BLEServiceOperate.getInstance(app).getBleService();
	}

	/**
	 * Each call takes one started intent off the queue and gives null when the click started
	 * nothing.
	 */
	private Class<?> opened(int button) {
		fragment.rootView.findViewById(button).performClick();
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : Shadows.shadowOf(intent).getIntentClass();
	}

	@Test
	public void mainScreenShowsReadingsAndItsButtonsOpenTheScreens() {
		register();
		MainActivity.STEPS = 1234;
		MainActivity.RATE = 72;
		start();
		// Drains the activity start queued during startup, so opened sees only its own button's
		// intent.
		Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("1234", text(R.id.txt_current));
		assertEquals("目标    10000  步", text(R.id.txt_target));
		assertEquals("72", text(R.id.txt_heartbeat2));
		assertEquals("未连接", text(R.id.text_link));
		assertEquals(DeviceActivity.class, opened(R.id.btn_set));
		assertEquals(SortActivity.class, opened(R.id.sort));
		assertEquals(HealthActivity.class, opened(R.id.health));
		assertEquals(PersonActivity.class, opened(R.id.person));
	}

	@Test
	public void withoutSavedIdTheRegistrationFormOpens() {
		start();
		assertEquals(SetUserActivity.class, Shadows.shadowOf(Shadows.shadowOf(activity).getNextStartedActivity()).getIntentClass());
	}

	@Test
	public void stepsUpdateTheScreenAndRisesAreStoredAfterTheSync() throws Exception {
		register();
		start();
		Commons.USERAGE = 30; // zone 123 to 161
		// A rate of 130 lies inside the zone named above, which the 有氧运动 label depends on.
		MainActivity.RATE = 130;
		DataProcessing.getInstance(app).stepChangeListener.onStepChange(5000, 3.5f, 200);
		await(() -> text(R.id.txt_current).equals("5000"));
		assertEquals("运动量一般", text(R.id.txt_mass2));
		assertEquals("有氧运动", text(R.id.txt_star2));
		// No row is stored before the sync has been confirmed.
		assertEquals(0, rows("d_steps_info"));

		// Result code 2 is the one after which the pending steps are stored, giving one row.
		band().onResult(true, 2);
		assertEquals(1, rows("d_steps_info"));
		// A last store at the epoch makes the next change count as long overdue, so it is stored
		// at once and 5100 becomes the baseline.
		MainActivity.PlaceholderFragment.lastStepDate = new Date(0);
		DataProcessing.getInstance(app).stepChangeListener.onStepChange(5100, 3.6f, 204);
		assertEquals(2, rows("d_steps_info"));
		assertEquals(5100, fragment.sp.getInt("last_steps", 0));
		// steady walking: callbacks less than a second apart still add up to a store
		for (int steps = 5101; rows("d_steps_info") == 2 && steps < 5104; steps++) {
			Thread.sleep(600);
			DataProcessing.getInstance(app).stepChangeListener.onStepChange(steps, 3.6f, 204);
		}
		assertEquals(3, rows("d_steps_info"));
		// STEP_FLAG marks walking, which startRate reads to decide on a rate test.
		assertTrue(MainActivity.STEP_FLAG);
	}

	@Test
	public void heartRateBandsSetTheStateStoreTheReadingAndWarnForARegisteredUser() throws Exception {
		register();
		prefs().edit().putString("USEREMERGENCYMOBILE", "+86 13900000000").commit();
		start();
		String[][] bands = { { "100", "心动过速" }, { "50", "心动过缓" }, { "40", "心动过缓" }, { "72", "心动正常" },
				{ "160", "心动过速(危险)" }, { "170", "心动过速(危险)" }, { "39", "心动过缓(危险)" } };
		for (String[] band : bands) {
			DataProcessing.getInstance(app).rateChangeListener.onRateChange(Integer.parseInt(band[0]), 0);
			await(() -> text(R.id.txt_heartbeat2).equals(band[0]));
			assertEquals(band[0], band[1], text(R.id.txt_heartbeat_mass2));
		}
		// Every reading is stored, one row each.
		assertEquals(bands.length, rows("d_rate_info"));
		await(() -> server.messages.size() == 2);
		// Exactly two messages reach the server; their ntype values add up to 3, and the first
		// carries the user's USERID and the stored emergency mobile unchanged.
		assertEquals(3, Integer.parseInt(server.messages.get(0).get("ntype")) + Integer.parseInt(server.messages.get(1).get("ntype")));
		assertEquals("1001", server.messages.get(0).get("nuserid"));
		assertEquals("+86 13900000000", server.messages.get(0).get("smobile"));

		// With ID -1 the user counts as unregistered: a dangerous reading then sends no message
		// and stores no row, and the sleep gives a sending thread time to show up.
		Commons.ID = -1;
		DataProcessing.getInstance(app).rateChangeListener.onRateChange(170, 0);
		Thread.sleep(300);
		assertEquals(2, server.messages.size());
		assertEquals(bands.length, rows("d_rate_info"));
	}

	@Test
	public void afterARotationOrAKilledProcessTheScreenComesBackAndStillStoresReadings() throws Exception {
		register();
		start();
		// The battery thread must end with the activity, which the join checks within 2 s.
		Thread battery = fragment.batteryThread;
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved).pause().stop().destroy();
		battery.join(2000);
		assertFalse(battery.isAlive());
		// Clearing sqlTool acts like a new process; the activity rebuilt from the saved bundle
		// must still store the next reading.
		MainActivity.sqlTool = null; // the process was killed in the background
		controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
		DataProcessing.getInstance(app).rateChangeListener.onRateChange(75, 0);
		assertEquals(1, rows("d_rate_info"));
	}

	@Test
	public void theFirstReadingAfterTheStopCommandIsDropped() throws Exception {
		register();
		start();
		// Marks a stop command as sent, so the next reading is dropped and the flag goes back to
		// DISRATETESTED.
		MainActivity.RATE_CLOSE_OK = true;
		DataProcessing.getInstance(app).rateChangeListener.onRateChange(88, 0);
		assertEquals(0, rows("d_rate_info"));
		assertEquals(Commons.DISRATETESTED, MainActivity.RATE_TEST_FLAG);
	}

	@Test
	public void todaysSleepIsSavedOnceADay() {
		register();
		start();
		// The sleep data is keyed by today's date from getCalendar(0); its two-element arrays give
		// the two detail rows.
		UTESQLOperate.getInstance(app).sleepInfos.put(CalendarUtils.getCalendar(0), new SleepTimeInfo(420, 200, 220, 1, 10,
				1350, 400, new int[] { 1, 2 }, new int[] { 60, 30 }, new int[] { 1410, 420 }));
		DataProcessing.getInstance(app).sleepChangeListener.onSleepChange();
		// The second call on the same day adds nothing, because SYNC_SLEEP_DATE already holds
		// today.
		DataProcessing.getInstance(app).sleepChangeListener.onSleepChange();
		assertEquals(1, rows("d_sleep_totle_info"));
		assertEquals(2, rows("d_sleep_info"));
		assertEquals(CalendarUtils.getCalendar(0), fragment.sp.getString("SYNC_SLEEP_DATE", ""));
	}

	@Test
	public void resultCodesSetTheLinkAndSendTheBandItsCommands() throws Exception {
		register();
		start();
		band().onResult(true, 20);
		// The link text is checked after a pause and resume of the screen.
		controller.pause().resume();
		await(() -> text(R.id.text_link).equals("已连接"));
		assertEquals(Commons.CONNECTED, Commons.CURRENT_STATUS);
		// Each result code paired with the command it makes the activity send; 170, 60 and 8000
		// come from register's height, weight and target.
		String[][] sent = { { "7", "sendStepLenAndWeightToBLE 170 60 5 8000 false true 160" }, { "2", "syncAllSleepData" },
				{ "8", "syncAllStepData" }, { "6", "sendToReadBLEVersion" }, { "5", "sendRateTestCommand 2" } };
		for (String[] command : sent) {
			band().onResult(true, Integer.parseInt(command[0]));
			await(() -> logs("WriteCommandToBLE").contains(command[1]));
		}
		await(() -> MainActivity.RATE_TEST_FLAG == Commons.RATETESTING && MainActivity.SYNC_OK);
		// A failed result 19 drops the link and clears the sync and rate test flags.
		band().onResult(false, 19);
		await(() -> text(R.id.text_link).equals("未连接"));
		assertFalse(MainActivity.SYNC_OK || MainActivity.STEP_SYNC_OK);
		assertEquals(Commons.DISRATETESTED, MainActivity.RATE_TEST_FLAG);
	}

	@Test
	public void rateTestsStartWhileWalkingOrAfterTenQuietMinutesAndStopOtherwise() {
		register();
		start();
		Commons.CURRENT_STATUS = Commons.CONNECTED;
		MainActivity.STEP_FLAG = true;
		// Three cases in turn: walking starts a test, a recent reading while still stops it, and a
		// last reading long ago starts one again.
		fragment.startRate();
		assertEquals(Commons.RATETESTING, MainActivity.RATE_TEST_FLAG);
		MainActivity.STEP_FLAG = false;
		MainActivity.RATE_LAST_DATE = new Date();
		fragment.startRate();
		assertTrue(MainActivity.RATE_CLOSE_OK);
		MainActivity.RATE_LAST_DATE = new Date(0);
		fragment.startRate();
		List<String> sent = logs("WriteCommandToBLE");
		// Other commands and late sends from earlier tests' threads are filtered out.
		sent.removeIf(command -> !command.startsWith("sendRateTestCommand")); // earlier tests' threads may still send
		assertEquals("[sendRateTestCommand 2, sendRateTestCommand 3, sendRateTestCommand 2]", sent.toString());
	}

	@Test
	public void withoutAStoredHeightTheBandGetsDefaults() throws Exception {
		// Without USERHEIGHT and USERWEIGHT the command uses 160 and 50, while the target 9000
		// still comes from the preferences.
		prefs().edit().putInt("ID", 1).putInt("USERTARGET", 9000).commit();
		start();
		band().onResult(true, 7);
		await(() -> logs("WriteCommandToBLE").contains("sendStepLenAndWeightToBLE 160 50 5 9000 false true 160"));
	}

	@Test
	public void theResumeScanConnectsOnlyTheStoredAddress() throws Exception {
		register();
		prefs().edit().putString("DEVICEADDRESS", "AA:BB:CC:DD:EE:01").commit();
		start();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getSingleLeScanCallback requires that resume registered exactly one scan.
		BluetoothAdapter.LeScanCallback scan = Shadows.shadowOf(adapter).getSingleLeScanCallback();
		scan.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:02"), -60, new byte[0]);
		// Runs the looper once, giving a wrong connect the chance to show up in the log.
		await(() -> true);
		assertTrue(logs("BLEServiceOperate").isEmpty());
		scan.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), -60, new byte[0]);
		await(() -> text(R.id.text_link).equals("连接中"));
		assertEquals("[connect AA:BB:CC:DD:EE:01]", logs("BLEServiceOperate").toString());
		// The scan is stopped once the stored address is connected.
		assertTrue(Shadows.shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void aLowBatteryIsShownWithTheLinkState() throws Exception {
		register();
		start();
		activity.sendBroadcast(new Intent(GlobalVariable.READ_BATTERY_ACTION).putExtra("get_ble_battery", 50));
		await(() -> true);
		assertEquals("未连接", text(R.id.text_link));
		// 50 leaves the link text plain; 20 adds the low-battery note.
		activity.sendBroadcast(new Intent(GlobalVariable.READ_BATTERY_ACTION).putExtra("get_ble_battery", 20));
		await(() -> text(R.id.text_link).equals("未连接(电量不足)"));
	}

	@Test
	public void aNewDayRollsTheDayTablesAndResetsTheBaselines() {
		register();
		SharedPreferences setting = app.getSharedPreferences(GlobalVariable.SettingSP, 0);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// A last day three days back with 4000 steps makes startup roll the day: the old day is
		// saved under its stored calendar, last_steps goes to 0, and the day number and calendar
		// become today.
		setting.edit().putBoolean("first_open_apk", false).putInt("last_day_number", today - 3)
				.putString("last_day_calendar", "20200101").putInt("last_steps", 4000).commit();
		start();
		assertEquals("[insertLastDayStepSQL 20200101]", logs("UTESQLOperate").toString());
		assertEquals(0, setting.getInt("last_steps", -1));
		assertEquals(today, setting.getInt("last_day_number", 0));
		assertEquals(CalendarUtils.getCalendar(0), setting.getString("last_day_calendar", ""));

		// One day back and a resume give updateStepSQL instead.
		setting.edit().putInt("last_day_number", today - 1).commit();
		controller.pause().resume();
		assertTrue(logs("UTESQLOperate").contains("updateStepSQL"));
	}

	@Test
	public void theEmergencyContactIsFetchedAndCachedOnResume() throws Exception {
		register();
		// Contacts are keyed by USERID 1001; relation 1 is stored as 朋友.
		server.contacts.put(1001, contact("李四", "13900000000", 1));
		start();
		await(() -> prefs().contains("USEREMERGENCYMOBILE"));
		assertEquals("13900000000", prefs().getString("USEREMERGENCYMOBILE", null));
		assertEquals("朋友", prefs().getString("USEREMERGENCYRELATION", null));
		assertEquals("李四", Commons.USEREMERGENCYSNAME);
	}

	/**
	 * Builds a contact for the back end to return to the app.
	 */
	static com.weldavel.healthapp.model.EmergencyContact contact(String name, String mobile, int relation) {
		com.weldavel.healthapp.model.EmergencyContact contact = new com.weldavel.healthapp.model.EmergencyContact();
		contact.setSname(name);
		contact.setSmobile(mobile);
		contact.setNrelation(relation);
		return contact;
	}
}
