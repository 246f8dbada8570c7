/*
 * Exercises SQLTool against the app's local tables and the back end that the base class runs. Each
 * test saves readings through one of SQLTool's save overloads and then calls the upload methods
 * for user 1001. It checks two things: what the server received, and which rows stay in the four
 * local tables. Before every test, the shared SQLTool instance is fetched and given the current
 * test application through init. The last test shows init being called again after drop.
 */
package com.weldavel.healthapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldavel.healthapp.model.RateInfo;
import com.weldavel.healthapp.model.SleepInfo;
import com.weldavel.healthapp.model.SleepTotalInfo;
import com.weldavel.healthapp.model.StepInfo;
import com.weldavel.healthapp.sqlTool.SQLTool;
import com.yc.pedometer.info.SleepTimeInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/** The upload of stored readings to the back end, and SQLTool's other public calls. */
public class SQLToolTest extends AppTestBase {
	/**
	 * The band address is passed with every upload, but the assertions look up the server's rows
	 * by user id 1001, not by this address.
	 */
	private static final String BAND = "AA:BB:CC:DD:EE:09";
	private SQLTool sql;

	@Before
	public void open() {
		// getInstance hands back one shared object, so init is repeated with this test's app
		// before any save or upload touches the tables.
		sql = SQLTool.getInstance();
		sql.init(app);
	}

	/**
	 * Steps, sleep and rate are posted in that order; sleep totals and their details both go out
	 * through uploadSleepInfo.
	 */
	private void uploadAll() {
		sql.uploadStepInfo(1001, BAND);
		sql.uploadSleepInfo(1001, BAND);
		sql.uploadRateInfo(1001, BAND);
	}

	@Test
	public void pendingRowsArePostedAndThePostedRowsDeleted() {
		// One row of each kind is saved. The sleep reading has a total of 300, begins at minute
		// 60, ends at minute 360 and has one status segment.
		sql.saveStepInfo(450, 0.3f, 20, "运动量偏低", 0f);
		sql.saveRateInfo(72);
		sql.saveSleepInfo(new SleepTimeInfo(300, 100, 200, 0, 0, 60, 360, new int[] { 1 }, new int[] { 60 }, new int[] { 120 }));
		uploadAll();
		assertEquals("450", server.rows("steps", 1001).get(0)[1]);
		assertEquals("运动量偏低", server.rows("steps", 1001).get(0)[4]);
		assertEquals("72", server.rows("rate", 1001).get(0)[1]);
		// Column 5 of the posted sleep row ends in 1:0:00. A begin time of 60 minutes is hour 1
		// and minute 0, with the minutes unpadded.
		assertTrue(server.rows("sleep", 1001).get(0)[5].endsWith("1:0:00"));
		// The single status segment becomes exactly one detail row.
		assertEquals(1, server.rows("sleepDetail", 1001).size());
		for (String table : new String[] { "d_steps_info", "d_rate_info", "d_sleep_totle_info", "d_sleep_info" }) {
			assertEquals(table, 0, rows(table));
		}
		// A second upload finds nothing pending, so the server still holds one step row and
		// nothing is posted twice.
		uploadAll();
		assertEquals(1, server.rows("steps", 1001).size());
	}

	@Test
	public void theListSavesEndUpInTheUpload() {
		StepInfo step = new StepInfo();
		step.setDtcreate("2026010108:00:00");
		step.setNsteps(300);
		step.setSmass("运动量偏低");
		RateInfo rate = new RateInfo();
		rate.setDtcreate("2026010108:00:00");
		rate.setNrate(66);
		SleepTotalInfo total = new SleepTotalInfo();
		total.setSleepTotalTime(480);
		total.setBeginTime("2025123122:00:00");
		SleepInfo detail = new SleepInfo();
		detail.setDtBegin(new Date());
		// Two steps from the list plus the single save at the next lines give three step rows. The
		// list rate plus the single rate give two rate rows.
		sql.saveStepInfo(Arrays.asList(step, step));
		sql.saveRateInfo(Collections.singletonList(rate));
		sql.saveRateInfo(rate);
		sql.saveStepInfo(step);
		// The total's begin text reaches the server as given, and both details are posted with it.
		sql.saveSleepInfo(total, Arrays.asList(detail, detail));
		uploadAll();
		assertEquals(3, server.rows("steps", 1001).size());
		assertEquals(2, server.rows("rate", 1001).size());
		assertEquals("2025123122:00:00", server.rows("sleep", 1001).get(0)[5]);
		assertEquals(2, server.rows("sleepDetail", 1001).size());
	}

	@Test
	public void rateRowsStoredOutOfTimeOrderAreAllDeletedOnceUploaded() {
		RateInfo later = new RateInfo();
		later.setDtcreate("2026010109:00:00");
		later.setNrate(80);
		RateInfo earlier = new RateInfo();
		earlier.setDtcreate("2026010108:00:00");
		earlier.setNrate(70);
		sql.saveRateInfo(Arrays.asList(later, earlier));
		sql.uploadRateInfo(1001, BAND);
		sql.uploadRateInfo(1001, BAND);
		assertEquals(0, rows("d_rate_info"));
		assertEquals(2, server.rows("rate", 1001).size());
	}

	@Test
	public void sleepDetailsWaitWhileNoTotalsArePending() {
		// A detail saved with a null total is kept locally, and no uploadSleep request is made
		// while no total is pending.
		sql.saveSleepInfo(null, Collections.singletonList(new SleepInfo()));
		sql.uploadSleepInfo(1001, BAND);
		assertFalse(server.log.contains("POST /zlshWeb1/upload/uploadSleep.do"));
		assertEquals(1, rows("d_sleep_info"));
		// Once an empty total is saved, the next upload posts the waiting detail and deletes it
		// locally.
		sql.saveSleepInfo(new SleepTotalInfo(), null);
		sql.uploadSleepInfo(1001, BAND);
		assertEquals(1, server.rows("sleepDetail", 1001).size());
		assertEquals(0, rows("d_sleep_info"));
	}

	@Test
	public void onlyRowsUpToTheLastPostedOneAreDeleted() throws Exception {
		sql.saveStepInfo(100, 0.1f, 5, "运动量偏低", 0f);
		// The upload runs on its own thread so that the test can save a second row while the post
		// is still waiting for its reply.
		Thread upload = new Thread(() -> sql.uploadStepInfo(1001, BAND));
		synchronized (server) { // holds the server's reply until a row is added during the post
			upload.start();
			// The one-second sleep gives the upload thread time to read the pending rows and reach
			// the post.
			Thread.sleep(1000);
			// This row is stored after the pending rows were read, so it must survive the delete:
			// one row is posted and one is left locally.
			sql.saveStepInfo(200, 0.2f, 10, "运动量偏低", 0f);
		}
		upload.join();
		assertEquals(1, server.rows("steps", 1001).size());
		assertEquals(1, rows("d_steps_info"));
	}

	@Test
	public void theLogAndDropCallsWork() {
		sql.saveStepInfo(10, 0f, 1, "m", 0f);
		sql.saveRateInfo(80);
		// With one step row and one rate row saved, test() is expected to write two log lines for
		// each kind.
		sql.test();
		assertEquals(2, logs("step").size());
		assertEquals(2, logs("rate").size());
		// After drop, init is called again before the tables are used, and the step table then
		// starts empty.
		sql.drop();
		sql.init(app);
		assertEquals(0, rows("d_steps_info"));
	}
}
