/*
 * Starts the app as a user would see it (not a test): the stand-in back end on a free loopback
 * port, then the launcher activity that the manifest names in its host, Robolectric, following each
 * activity that it starts and printing what each screen shows. Run with: mvn -q -Pstart test
 * A newer version to offer can be given with -Doffer.version=V -Doffer.apk=FILE.
 */
package start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		String apk = System.getProperty("offer.apk");
		BackendServer server = new BackendServer(0, System.getProperty("offer.version"), apk == null ? null : new File(apk));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
			print(activity.getWindow().getDecorView());
			intent = next(app);
		}
		server.stop();
	}

	/** The next activity the app starts, waiting up to 10 s for its background threads. */
	private static Intent next(Application app) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
			if (intent != null) {
				return intent.getComponent() == null ? null : intent;
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== " + Shadows.shadowOf(dialog).getTitle() + ": " + Shadows.shadowOf(dialog).getMessage()
						+ " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
				return null;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("   [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
