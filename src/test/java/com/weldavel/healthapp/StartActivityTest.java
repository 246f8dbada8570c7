/*
 * Checks where StartActivity goes at launch, depending on the version the server offers and on the
 * backup file in external storage. serve sets the offered version and optional APK before launch
 * builds the activity. nextScreen then waits for the next started activity and returns its class.
 * The dialog tests press the offer's buttons through ShadowAlertDialog, and the restore test
 * writes the backup XML before launching.
 */
package com.weldavel.healthapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.weldavel.commons.SystemXmlTool;
import com.weldavel.healthapp.model.UserHealVo;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch, update offer and restore, with the stand-in back end answering. */
public class StartActivityTest extends AppTestBase {
	/**
	 * A one-element array lets the lambda in nextScreen keep the intent it found.
	 */
	private final Intent[] started = new Intent[1];

	private void launch() {
		Robolectric.buildActivity(StartActivity.class).setup();
	}

	private Class<?> nextScreen() throws Exception {
		// Polls until some activity has been started and keeps its intent for the class lookup.
		await(() -> (started[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
		return Shadows.shadowOf(started[0]).getIntentClass();
	}

	private File meitian(String name) {
		return new File(Environment.getExternalStorageDirectory() + "/meitian_photos", name);
	}

	@Test
	public void aVersionThatIsNotNewerOpensTheMainScreen() throws Exception {
		// Neither 1.0 nor 1.0.0 counts as newer, so both open the main screen without a dialog;
		// the loop launches once per version.
		for (String version : new String[] { "1.0", "1.0.0" }) {
			serve(version, null);
			launch();
			assertEquals(version, MainActivity.class, nextScreen());
		}
		assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void noAnswerFromTheServerOpensTheMainScreen() throws Exception {
		// A server that does not answer must not stop the launch.
		server.stop();
		launch();
		assertEquals(MainActivity.class, nextScreen());
	}

	@Test
	public void aNewerVersionIsOfferedAndCancelOpensTheMainScreen() throws Exception {
		serve("1.1", null);
		launch();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The offer's message names the new version.
		assertTrue(Shadows.shadowOf(dialog).getMessage().toString().contains("1.1"));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(MainActivity.class, nextScreen());
	}

	@Test
	public void aDownloadThatIsNoSignedApkIsDeletedAndTheMainScreenOpens() throws Exception {
		// The offered download is a temporary file holding plain text, so it cannot pass as a
		// signed APK.
		File apk = File.createTempFile("offer", ".apk");
		Files.write(apk.toPath(), "not an apk".getBytes());
		serve("2.0", apk);
		launch();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class, nextScreen());
		// The download folder is created, but the rejected file is removed from it and is not kept
		// in the app's files directory either.
		assertTrue(meitian("").isDirectory());
		assertFalse(meitian("HealthApp.apk").exists());
		assertFalse(new File(app.getFilesDir(), "HealthApp.apk").exists());
		// The download itself was requested from the server.
		assertTrue(server.log.contains("GET /apk/HealthApp.apk"));
	}

	@Test
	public void aBackupFileRestoresTheProfileAndTheEmergencyContact() throws Throwable {
		UserHealVo user = new UserHealVo();
		user.setId(7);
		user.setNuserid(1007);
		user.setSusername("王五");
		user.setNuserage(41);
		user.setDuserheight(180);
		user.setSdeviceaddress("AA:BB:CC:DD:EE:07");
		server.users.put(7, user);
		// The contact's relation code 0 comes back in the preferences as 家属.
		server.contacts.put(1007, MainActivityTest.contact("赵六", "13700000000", 0));
		meitian("").mkdirs();
		// The backup file holds only id 7; the rest of the profile comes from the server user
		// saved under that id.
		SystemXmlTool.savePersons(7, new FileWriter(meitian("HealthApp.xml")));
		launch();
		// The restore finishes asynchronously, so the test waits for the emergency mobile key
		// before checking the profile keys.
		await(() -> prefs().contains("USEREMERGENCYMOBILE"));
		assertEquals(1007, prefs().getInt("USERID", 0));
		assertEquals("王五", prefs().getString("USERNAME", null));
		assertEquals(41, prefs().getInt("USERAGE", 0));
		assertEquals(180, prefs().getInt("USERHEIGHT", 0));
		assertEquals("AA:BB:CC:DD:EE:07", prefs().getString("DEVICEADDRESS", null));
		assertEquals("家属", prefs().getString("USEREMERGENCYRELATION", null));
		assertEquals("赵六", prefs().getString("USEREMERGENCYSNAME", null));
	}
}
