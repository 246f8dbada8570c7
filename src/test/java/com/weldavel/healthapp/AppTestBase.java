/*
 * Base for Robolectric tests of the app. Before each test it starts a fresh back end on a free
 * port and routes the app's HTTP through it as a proxy, and it clears the static fields of
 * Commons, SQLTool and MainActivity, which would otherwise carry over between tests in the same
 * JVM. Helpers write a registered user into the preferences, count rows in the app's "ykj360"
 * database, collect log messages by tag and poll the main looper until a condition holds. After
 * each test the server is stopped.
 */
package com.weldavel.healthapp;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.weldavel.commons.Commons;
import com.weldavel.healthapp.sqlTool.SQLTool;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import server.BackendServer;

/** Each test gets the stand-in back end on a free loopback port and the app's static state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;
	protected Application app;

	@Before
	public void resetApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// No newer version or file is offered unless a test calls serve itself.
		serve(null, null);
		Commons.ID = -1;
		Commons.USERID = -1;
		Commons.USERAGE = 0;
		Commons.USERHEIGHT = 0;
		Commons.DEVICEADDRESS = null;
		Commons.CURRENT_STATUS = Commons.DISCONNECTED;
		SQLTool.DEVICEADDRESS = null;
		// Cleared by reflection so the shared instance doesn't keep the previous test's context
		// and database.
		for (String name : new String[] { "context", "database" }) {
			Field field = SQLTool.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(SQLTool.getInstance(), null);
		}
		MainActivity.sqlTool = null;
		MainActivity.STEPS = 0;
		MainActivity.RATE = 0;
		MainActivity.SYNC_OK = false;
		MainActivity.STEP_SYNC_OK = false;
		MainActivity.RATE_CLOSE_OK = false;
		MainActivity.RATE_TEST_FLAG = Commons.DISRATETESTED;
		MainActivity.PlaceholderFragment.lastStepDate = new Date();
		ShadowLog.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void serve(String version, File apk) throws Exception {
		if (server != null) {
			server.stop();
		}
		// Port 0 takes a free port; the proxy properties send every plain http request through
		// this server, whatever host the app names.
		server = new BackendServer(0, version, apk);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("ykj360", 0);
	}

	/** A registered user as StartActivity or SetUserActivity leaves it in the preferences. */
	protected void register() {
		prefs().edit().putInt("ID", 1).putInt("USERID", 1001).putString("USERNAME", "张三").putInt("USERAGE", 30)
				.putInt("USERHEIGHT", 170).putInt("USERWEIGHT", 60).putInt("USERTARGET", 8000).commit();
	}

	/** Runs the main looper until the condition holds, giving background threads up to 5 s. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// 250 rounds of 20 ms give about 5 s; the last check asserts, so a condition that never
		// holds fails the test with the message.
		for (int i = 0; i < 250; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("condition not met in 5 s", condition.call());
	}

	protected int rows(String table) {
		// Each call opens and closes its own handle on the database, so counts reflect what has
		// been written so far.
		SQLiteDatabase db = app.openOrCreateDatabase("ykj360", 0, null);
		try (Cursor cursor = db.rawQuery("select count(*) from " + table, null)) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			db.close();
		}
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
