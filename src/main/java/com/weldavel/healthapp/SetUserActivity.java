/*
 * The activity only hosts the form fragment, which it adds on first creation; after a restore the
 * framework brings the fragment back, so it isn't added twice. The fragment's save checks the
 * fields on the UI thread, then does the network call and the local storage on a worker thread,
 * and returns to the UI thread to show a failure toast or to close the screen.
 */
package com.weldavel.healthapp;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthapp.R;
import com.weldavel.commons.Commons;
import com.weldavel.commons.SystemXmlTool;
import com.weldavel.commons.UtilTool;
import com.weldavel.healthapp.model.UserHealVo;
import com.weldavel.healthapp.model.UserInfo;
import com.weldavel.http.HttpDeal;

import java.io.File;
import java.io.FileWriter;

/**
 * The profile form: saved on the server, into the "ykj360" preferences and into the backup file
 * HealthApp.xml that StartActivity reads when the preferences are gone.
 */
public class SetUserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.set_user, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class PlaceholderFragment extends Fragment {

		private View rootView;

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_set_user, container, false);
			rootView.findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
			rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			return rootView;
		}

		/**
		 * Text is trimmed, so a name made only of spaces counts as empty.
		 */
		private String text(int id) {
			return ((TextView) rootView.findViewById(id)).getText().toString().trim();
		}

		private void save() {
			final UserInfo userInfo = new UserInfo();
			userInfo.setId(Commons.ID);
			userInfo.setUserId(Commons.USERID);
			userInfo.setUserName(text(R.id.txt_name2));
			RadioGroup sex = (RadioGroup) rootView.findViewById(R.id.radioGroupSex);
			// Any selection but rbWoman, including none at all, gives "男".
			userInfo.setUserSex(sex.getCheckedRadioButtonId() == R.id.rbWoman ? "女" : "男");
			userInfo.setUserBorn(text(R.id.txt_born2));
			userInfo.setUserMobile(text(R.id.txt_mobile2));
			if (UtilTool.isEmpty(userInfo.getUserName())) {
				Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty or non-numeric height, weight or target makes parseInt throw; one toast
			// covers all three fields and nothing is sent.
			try {
				userInfo.setUserHeight(Integer.parseInt(text(R.id.txt_height2)));
				userInfo.setUserWeight(Integer.parseInt(text(R.id.txt_weight2)));
				userInfo.setTargetSteps(Integer.parseInt(text(R.id.txt_target2)));
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "身高、体重和目标步数须为数字", Toast.LENGTH_SHORT).show();
				return;
			}
			// Captured on the UI thread because getActivity can return null once the fragment is
			// detached, which may happen while the request runs.
			final Activity activity = getActivity();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A null reply means the save failed; then nothing is stored and only the
					// toast follows.
					final UserHealVo userVo = HttpDeal.getInstance().saveUserInfo(userInfo);
					if (userVo != null) {
						SharedPreferences.Editor editor = activity.getSharedPreferences("ykj360", MODE_PRIVATE).edit();
						StartActivity.putUser(editor, userVo);
						// commit writes synchronously on this worker thread, so the preferences
						// are in place before the screen finishes.
						editor.commit();
						// 备份档案
						try {
							// The result of mkdir is ignored; if the directory or file can't be
							// written, the Throwable is printed and the save still counts as done.
							String dir = Environment.getExternalStorageDirectory() + "/meitian_photos";
							new File(dir).mkdir();
							SystemXmlTool.savePersons(userVo.getId(), new FileWriter(dir + "/HealthApp.xml"));
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
					// The toast and finish must run on the UI thread, so both outcomes are posted
					// back there.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (userVo == null) {
								Toast.makeText(activity, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
							} else {
								activity.finish();
							}
						}
					});
				}
			}).start();
		}
	}
}
