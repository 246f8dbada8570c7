/*
 * Drives the registration form, the bracelet picker, and the health, ranking and personal WebView
 * screens under Robolectric, using the base class's server, preferences and log helpers. fill is
 * the one submit path for the form: each call types six fields, picks the woman button and presses
 * enter. opened presses a navigation button, requires the screen to finish, and returns the class
 * of the activity it started. Several tests set static Commons fields such as USERID before
 * building an activity, and the loaded URLs show those values.
 */
package com.weldavel.healthapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.healthapp.R;
import com.weldavel.commons.Commons;
import com.weldavel.commons.SystemXmlTool;
import com.weldavel.healthapp.model.UserHealVo;
import com.weldavel.healthapp.sqlTool.SQLTool;

import java.io.FileInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The registration form, the bracelet list and the three WebView screens. */
public class ScreensTest extends AppTestBase {

	/**
	 * Each view id is kept as a string next to its text so one loop can fill every box, and
	 * parseInt turns it back into an id. Only the name and height vary between calls.
	 */
	private static void fill(Activity form, String name, String height) {
		String[][] fields = { { "" + R.id.txt_name2, name }, { "" + R.id.txt_born2, "1990-05-01" },
				{ "" + R.id.txt_height2, height }, { "" + R.id.txt_weight2, "55" }, { "" + R.id.txt_target2, "9000" },
				{ "" + R.id.txt_mobile2, "+86 13800000000" } };
		for (String[] field : fields) {
			((TextView) form.findViewById(Integer.parseInt(field[0]))).setText(field[1]);
		}
		// The sex is always woman, which the first test expects on the server as 女.
		form.findViewById(R.id.rbWoman).performClick();
		form.findViewById(R.id.btn_enter).performClick();
	}

	@Test
	public void aValidFormIsSavedOnTheServerInThePreferencesAndInTheBackupFile() throws Throwable {
		Activity form = Robolectric.buildActivity(SetUserActivity.class).setup().get();
		fill(form, "小明", "165");
		// The save finishes asynchronously, so the test waits for the form to finish before it
		// reads the server and the preferences.
		await(form::isFinishing);
		// The ID preference is the key that the server stored the new user under.
		UserHealVo saved = server.users.get(prefs().getInt("ID", -1));
		assertEquals("小明", saved.getSusername());
		assertEquals("女", saved.getSusersex());
		assertEquals("+86 13800000000", saved.getSmobile());
		assertEquals(165, prefs().getInt("USERHEIGHT", 0));
		assertEquals(9000, prefs().getInt("USERTARGET", 0));
		assertEquals(saved.getNuserid(), prefs().getInt("USERID", 0));
		assertEquals(saved.getNuserage(), prefs().getInt("USERAGE", -1));
		// Only a lower bound is checked, because the age computed from the fixed birth date
		// depends on the day the test runs; the exact value is compared with the preferences just
		// above.
		assertTrue(saved.getNuserage() >= 35);
		// The backup XML in external storage holds the same id that the server assigned.
		assertEquals(saved.getId(), SystemXmlTool.getPersons(new FileInputStream(
				Environment.getExternalStorageDirectory() + "/meitian_photos/HealthApp.xml")));
	}

	@Test
	public void anInvalidFormIsRefusedAndAFailedRequestKeepsTheForm() throws Exception {
		Activity form = Robolectric.buildActivity(SetUserActivity.class).setup().get();
		// An empty name is refused first, then a non-numeric height. Neither submit sends a
		// request, which the empty server log confirms.
		fill(form, "", "165");
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		fill(form, "小明", "高");
		assertEquals("身高、体重和目标步数须为数字", ShadowToast.getTextOfLatestToast());
		assertTrue(server.log.isEmpty());
		// With the server stopped, a valid form fails on its request: the failure toast shows, the
		// form stays open and no ID is written.
		server.stop();
		fill(form, "小明", "165");
		await(() -> "保存失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertFalse(prefs().contains("ID"));
	}

	@Test
	public void pickingAScannedBraceletBindsAndConnectsIt() throws Exception {
		// Commons.ID and a server user with id 1 are set up so that binding the bracelet has a
		// user record to update.
		register();
		Commons.ID = 1;
		UserHealVo user = new UserHealVo();
		user.setId(1);
		server.users.put(1, user);
		Activity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothAdapter.LeScanCallback scan = Shadows.shadowOf(adapter).getSingleLeScanCallback();
		// Two scans of one address, at rssi -55 and then -50, make a single list row showing the
		// latest value, -50.
		scan.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:03"), -55, new byte[0]);
		scan.onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:03"), -50, new byte[0]);
		// Waits once so that the scan results reach the list adapter before it is read.
		await(() -> true);
		ListView list = (ListView) screen.findViewById(R.id.device_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The scanned device reports no name here, so the row shows the label the screen uses for
		// that case.
		assertEquals("未知设备", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
		assertEquals("-50", ((TextView) row.findViewById(R.id.device_rssi)).getText().toString());

		// Picking the row stops the scan, stores the address in the preferences and in
		// SQLTool.DEVICEADDRESS, asks the SDK to connect and finishes the screen. The server's
		// copy of the user gets the address later, so that last check waits.
		list.performItemClick(row, 0, 0);
		assertTrue(screen.isFinishing());
		assertTrue(Shadows.shadowOf(adapter).getLeScanCallbacks().isEmpty());
		assertEquals("AA:BB:CC:DD:EE:03", prefs().getString("DEVICEADDRESS", null));
		assertEquals("AA:BB:CC:DD:EE:03", SQLTool.DEVICEADDRESS);
		assertEquals("[connect AA:BB:CC:DD:EE:03]", logs("BLEServiceOperate").toString());
		await(() -> "AA:BB:CC:DD:EE:03".equals(user.getSdeviceaddress()));
	}

	/**
	 * Each call takes one pending started activity, so calls must match the order of the screens
	 * opened.
	 */
	private static Class<?> opened(Activity screen, int button) {
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		return Shadows.shadowOf(Shadows.shadowOf(screen).getNextStartedActivity()).getIntentClass();
	}

	@Test
	public void theHealthPageKeepsItsOwnSiteHidesItsMenuAndGoesBackToItsIndex() throws Exception {
		Commons.USERID = 1001;
		Commons.USERNAME = "张三";
		Commons.USERMOBILE = "+86 13800000000";
		ActivityController<HealthActivity> controller = Robolectric.buildActivity(HealthActivity.class).setup();
		HealthActivity screen = controller.get();
		WebView web = (WebView) screen.findViewById(R.id.web_health);
		// The name and mobile are URL-encoded; for example, "+86 13800000000" becomes
		// %2B86%2013800000000. Sex and birthday, which this test does not set, appear as the text
		// null.
		String index = Commons.URL_HEALTH_MAIN
				+ "?nuserid=1001&realName=%E5%BC%A0%E4%B8%89&sex=null&birthday=null&phoneNumber=%2B86%2013800000000";
		assertEquals(index, Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The page's scripts reach the activity itself under the name android.
		assertTrue(Shadows.shadowOf(web).getJavascriptInterface("android") == screen);

		String own = Commons.URL + "/LightWeb/inspect/show.htm?id=3";
		// A link on the app's own site is loaded in the WebView and reported as handled.
		assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
		assertEquals(own, Shadows.shadowOf(web).getLastLoadedUrl());
		// A link to another host goes out as an ACTION_VIEW intent and leaves the WebView on the
		// last page of the app's own site.
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
		Intent outside = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(own, Shadows.shadowOf(web).getLastLoadedUrl());

		// The menu hides asynchronously after hideMenu, hence the wait.
		screen.hideMenu();
		await(() -> screen.findViewById(R.id.menuLayout).getVisibility() == View.GONE);
		Shadows.shadowOf(web).setCanGoBack(true);
		// Back with history does not step back a page here: it reloads the index and shows the
		// menu again.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(index, Shadows.shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.menuLayout).getVisibility());

		// After recreation, back and hideMenu still work on the new instance, and the sort button
		// opens SortActivity.
		HealthActivity turned = controller.recreate().get(); // a rotation
		turned.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		turned.hideMenu();
		await(() -> turned.findViewById(R.id.menuLayout).getVisibility() == View.GONE);
		assertEquals(SortActivity.class, opened(turned, R.id.sort));
	}

	@Test
	public void theRankingPageLoadsForTheUserAndGoesBackInThePage() {
		Commons.USERID = 1001;
		SortActivity screen = Robolectric.buildActivity(SortActivity.class).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.web_sort);
		// The ranking URL carries only the user id.
		assertEquals(Commons.URL_SORT_MAIN + "?nuserid=1001", Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		web.loadUrl(Commons.URL + "/zlshWeb1/sort/detail.do");
		Shadows.shadowOf(web).setCanGoBack(true);
		// Unlike the health page, back here steps the WebView back exactly once.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, Shadows.shadowOf(web).getGoBackInvocations());
		assertEquals(PersonActivity.class, opened(screen, R.id.person));

		// Back on a freshly recreated screen only has to complete without throwing.
		SortActivity turned = Robolectric.buildActivity(SortActivity.class).setup().recreate().get(); // a rotation
		turned.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void thePersonalPageGoesBackToItsIndexFromAReport() {
		Commons.USERID = 1001;
		PersonActivity screen = Robolectric.buildActivity(PersonActivity.class).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.web_person);
		String index = Commons.URLPERSONALADDRESS + "?nuserid=1001";
		assertEquals(index, Shadows.shadowOf(web).getLastLoadedUrl());
		web.loadUrl(Commons.URL + "/zlshWeb1/personal/sleepReport.do?nuserid=1001");
		Shadows.shadowOf(web).setCanGoBack(true);
		// Back from a report reloads the personal index instead of stepping back, so goBack is
		// never called.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(index, Shadows.shadowOf(web).getLastLoadedUrl());
		assertEquals(0, Shadows.shadowOf(web).getGoBackInvocations());
		assertEquals(MainActivity.class, opened(screen, R.id.sports));
	}
}
