/*
 * Connects to a Bluetooth LE wristband through the pedometer SDK and shows its steps, distance,
 * calories and heart rate on the main screen. It also rates those values, stores increments
 * through SQLTool and sends an emergency message through HttpDeal when the heart rate enters a
 * danger state. SDK callbacks, short-lived worker threads and two looping threads write the static
 * fields of MainActivity. The Handler copies those fields into the views on the main thread.
 * OnResult status 2 must set STEP_SYNC_OK before step increments are stored. Status 5 sets SYNC_OK
 * and starts the minute loop; only after that does a stored step rise lead to startRate.
 */
package com.weldavel.healthapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthapp.R;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.yc.pedometer.sdk.OnServerCallbackListener;
import com.yc.pedometer.sdk.RateChangeListener;
import com.yc.pedometer.sdk.ServiceStatusCallback;
import com.yc.pedometer.sdk.SleepChangeListener;
import com.yc.pedometer.sdk.StepChangeListener;
import com.yc.pedometer.sdk.UTESQLOperate;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.CalendarUtils;
import com.yc.pedometer.utils.GlobalVariable;
import com.weldavel.commons.Commons;
import com.weldavel.commons.UtilTool;
import com.weldavel.healthapp.model.EmergencyContact;
import com.weldavel.healthapp.model.EmergencyMessageInfo;
import com.weldavel.healthapp.sqlTool.SQLTool;
import com.weldavel.http.HttpDeal;

import java.util.Calendar;
import java.util.Date;

/**
 * Hosts the single fragment and holds the readings and flags as static fields, so a recreated
 * fragment and the background threads see the same values.
 */
public class MainActivity extends Activity {

	/**
	 * Totals from the latest step callback; saveStep subtracts the saved baselines from them to
	 * get the increment it stores.
	 */
	static int CALORIES;
	static float DISTANCE;
	public static final String EXTRAS_DEVICE_ADDRESS = "device_address";
	public static final String EXTRAS_DEVICE_NAME = "device_name";
	/**
	 * Heart state text from the rate listener; the listener compares the new text with the
	 * previous one so that an emergency message goes out once per entry into a danger state.
	 */
	static String HEALTH_MASS;
	/**
	 * SharedPreferences keys for the baselines that saveStep moves forward and
	 * JudgeNewDayWhenResume resets to zero on a new day.
	 */
	private static final String LASTCALORIES = "last_calories";
	private static final String LASTDISTANCE = "last_distance";
	private static final String LASTSTEPS = "last_steps";
	/**
	 * Activity-level text from parseMass, passed to saveStepInfo with every stored increment.
	 */
	static String MASS;
	/**
	 * Last accepted heart reading; the step callback rates STEPS_MASS against this value, so it
	 * can lag behind the steps.
	 */
	static int RATE;
	/**
	 * Score from parseStar, stored with each step increment.
	 */
	static float STAR;
	static int STEPS;
	/**
	 * Written by both the step listener and the rate listener, so the view shows whichever ran
	 * last.
	 */
	static String STEPS_MASS;

	/**
	 * Set at OnResult status 5 and cleared at status 19; the step callback calls startRate only
	 * while it is true.
	 */
	static boolean SYNC_OK = false;
	/**
	 * Set at OnResult status 2 and cleared at status 19; until then step rises are not stored.
	 */
	static boolean STEP_SYNC_OK = false;

	/**
	 * Set by startRate just before command 3, so the next reading only resets the flag and is not
	 * treated as a measurement.
	 */
	static boolean RATE_CLOSE_OK = false;

	/**
	 * Starts at class load, so the 10-minute rule in startRate first fires 10 minutes after the
	 * process starts unless a reading arrives earlier.
	 */
	static Date RATE_LAST_DATE = new Date();

	/**
	 * Heart-rate test state shared by all threads. It becomes RATETESTING after command 2 is sent
	 * and RATETESTED after a reading arrives. It becomes DISRATETESTED after command 3, after a
	 * connection loss, or when the minute loop finds the last reading older than 1.5 s.
	 */
	static int RATE_TEST_FLAG = Commons.DISRATETESTED;

	/**
	 * True after a stored step rise; the minute loop clears it after a minute with none, and
	 * startRate uses it to choose the walking rules.
	 */
	static boolean STEP_FLAG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// sqlTool is static, so init and upload run once per process, also when a killed process
		// comes back with saved state.
		if (sqlTool == null) {
			sqlTool = SQLTool.getInstance();
			sqlTool.init(this);
			sqlTool.uploadData();
		}
		// Only on first creation, because after a restore the fragment manager re-adds the existing
		// fragment.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}

	}

	/**
	 * Inflates the action-bar menu; returning true makes it visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键只把程序退到后台
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(true);
		}
		// Back is consumed and only moves the task to the background instead of finishing it; other
		// keys, such as volume, keep their usual handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Set in onCreate before the fragment is added, so the fragment's callbacks can use it without
	 * a null check.
	 */
	static SQLTool sqlTool;

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment implements ICallback, ServiceStatusCallback, OnServerCallbackListener, DeviceScanInterfacer {

		private Context mContext;
		/**
		 * SDK singleton for binding, scanning and connecting; onDestroy unbinds it.
		 */
		BLEServiceOperate mBLEServiceOperate;
		/**
		 * Can be null when the view is built; OnServiceStatuslt fetches it and attaches the
		 * callback when status 39 arrives.
		 */
		private BluetoothLeService mBluetoothLeService;
		private DataProcessing mDataProcessing;
		private UTESQLOperate mySQLOperate;
		/**
		 * Day-tracking state; JudgeNewDayWhenResume overwrites these values from preferences
		 * before it compares them.
		 */
		private boolean isFirstOpenAPK = false;
		private int lastDay = 0, currentDay = 1;
		private String lastDayString = "20101201", currentDayString = "20101202";
		/**
		 * SDK settings preferences holding the step baselines, the day markers, the sleep sync
		 * date and ble_connected; onResume also reads a second file through a local variable of
		 * the same name.
		 */
		SharedPreferences sp;
		/**
		 * Shared editor; JudgeNewDayWhenResume can replace it with a fresh one, and later commits
		 * go through whichever is current.
		 */
		private SharedPreferences.Editor editor;

		WriteCommandToBLE writeCommandToBLE;
		/**
		 * Request code passed with the prompt to turn Bluetooth on.
		 */
		private final int REQUEST_ENABLE_BT = 1;
		/**
		 * Scan length in milliseconds: 10 * 1000 = 10000.
		 */
		private final long SCAN_PERIOD = 10 * 1000;
		private SoundPool soundPool;
		/**
		 * Static, so at most one minute loop runs per process.
		 */
		private static Thread RATE_THREAD = null;
		/**
		 * Per fragment; onDestroy interrupts it to end its loop.
		 */
		Thread batteryThread;

		/**
		 * Target of every Handler update, assigned before any listener can post a message.
		 */
		View rootView;

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Fills the views from the static readings, so a recreated fragment shows the last
			// values at once.
			rootView = inflater.inflate(R.layout.fragment_main, container, false);
			((TextView) rootView.findViewById(R.id.txt_current)).setText(String.valueOf(STEPS)); // 当前步数
			((TextView) rootView.findViewById(R.id.txt_target)).setText("目标    " + 10000 + "  步"); // 目标
			((TextView) rootView.findViewById(R.id.txt_sports2)).setText(String.valueOf(DISTANCE));// 运动
			((TextView) rootView.findViewById(R.id.txt_kcal2)).setText(String.valueOf(CALORIES));// 卡路里
			((TextView) rootView.findViewById(R.id.txt_star2)).setText(STEPS_MASS);
			((TextView) rootView.findViewById(R.id.txt_mass2)).setText(MASS);// 质量

			((TextView) rootView.findViewById(R.id.txt_heartbeat2)).setText(String.valueOf(RATE));
			((TextView) rootView.findViewById(R.id.txt_heartbeat_mass2)).setText(HEALTH_MASS);

			/**
			 * 蓝牙开关
			 * */
			ImageView set_device = (ImageView) rootView.findViewById(R.id.btn_set);
			// Each of the four buttons starts its own activity and passes no extras.
			set_device.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), DeviceActivity.class);
					startActivity(intent);
				}
			});

			/**
			 * 排行榜
			 * */
			TextView btn_sort = (TextView) rootView.findViewById(R.id.sort);
			btn_sort.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), SortActivity.class);
					startActivity(intent);
				}

			});

			/**
			 * 健康
			 * */
			TextView btn_health = (TextView) rootView.findViewById(R.id.health);
			btn_health.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), HealthActivity.class);
					startActivity(intent);
				}

			});

			/**
			 * 个人
			 * */
			TextView btn_person = (TextView) rootView.findViewById(R.id.person);
			btn_person.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), PersonActivity.class);
					startActivity(intent);
				}

			});

			// Up to 10 simultaneous streams on the system audio stream; the three loaded sounds
			// are released in onDestroy.
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			soundPool.load(getActivity(), R.raw.jb, 1);
			soundPool.load(getActivity(), R.raw.jb120, 1);

			soundPool.load(getActivity(), R.raw.dlbz, 1);

			mContext = getActivity();
			sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
			editor = sp.edit();

			mySQLOperate = UTESQLOperate.getInstance(mContext);
			// Registered here and unregistered in onDestroy; only the battery-reply action is
			// listened to.
			mRegisterReceiver();

			writeCommandToBLE = WriteCommandToBLE.getInstance(mContext);
			mBLEServiceOperate = BLEServiceOperate.getInstance(mContext);
			// The status callback is set before the BLE support check, so it is registered even
			// when the method returns early.
			mBLEServiceOperate.setServiceStatusCallback(this);

			// Without BLE 4.0 support the method returns null, so no data listeners are attached
			// and the battery thread is not started.
			if (!mBLEServiceOperate.isSupportBle4_0())
				return null;

			mBLEServiceOperate.setDeviceScanListener(this);
			mBluetoothLeService = mBLEServiceOperate.getBleService();
			// When the service is not bound yet, the callback is attached later in
			// OnServiceStatuslt.
			if (mBluetoothLeService != null)
				mBluetoothLeService.setICallback(this); // 接收手环返回的事件
			mDataProcessing = DataProcessing.getInstance(mContext);
			mDataProcessing.setOnStepChangeListener(new StepChangeListener() {
				@Override
				public void onStepChange(int steps, float distance, int calorie) {
					// One timestamp serves both the one-second check and the new lastStepDate, so
					// the interval has no gap.
					Date nowDate = new Date();
					STEPS = steps;
					DISTANCE = distance;
					CALORIES = calorie;
					MASS = parseMass(steps);
					STAR = parseStar(steps);
					// Heart band from the age: with USERAGE 30, l = (int)(190 * 0.65) = 123 and h
					// = (int)(190 * 0.85) = 161. A RATE of 130 then rates as aerobic. A RATE of 0
					// before any reading rates as low effort.
					int l = (int) ((220 - Commons.USERAGE) * 0.65);// 最低心率
					int h = (int) ((220 - Commons.USERAGE) * 0.85);// 最高心率

					if (RATE < l) {
						STEPS_MASS = "低效运动";
					} else if (RATE >= l && RATE <= h) {
						STEPS_MASS = "有氧运动";
					} else {
						STEPS_MASS = "无氧运动";
					}

					// Posted rather than set directly because the SDK may call this listener off
					// the main thread.
					Message msg = mHandler.obtainMessage();
					Bundle b = new Bundle();// 存放数据
					b.putString("type", "steps");
					msg.setData(b);
					mHandler.sendMessage(msg); // 向Handler发送消息,更新UI
					// Baseline saved by the last saveStep, zeroed on a new day.
					int last_step = sp.getInt(LASTSTEPS, 0);

					// Steps are stored and turned into a pace only after the status 2 sync has set
					// STEP_SYNC_OK, and only when the count rose past the saved baseline. Until one
					// second has passed since the last store, the rise waits for a later callback,
					// so s is never zero.
					if (STEP_SYNC_OK && steps > last_step) {
						if (nowDate.getTime() - lastStepDate.getTime() >= 1000) {
							// The long millisecond gap is divided as an integer before the float
							// conversion, so it is cut to whole seconds: 30 new steps after 2500
							// ms gives s = 2.0 and speed = 15.0.
							float s = (nowDate.getTime() - lastStepDate.getTime()) / 1000;
							speed = (steps - last_step) / s;
							// Stores the increment over the baseline, then moves the baseline to
							// the current totals.
							saveStep(last_step);
							STEP_FLAG = true;
							// The next interval is measured from this store, so callbacks that come
							// less than a second apart still add up to a store.
							lastStepDate = nowDate;

							// Only after status 5 has set SYNC_OK, so no heart test is requested
							// before the band has finished its start-up sequence.
							if (steps > 0 && SYNC_OK) {
								startRate();
							}
						}

					}
				}
			});

			mDataProcessing.setOnSleepChangeListener(new SleepChangeListener() {

				@Override
				public void onSleepChange() {
					// Every sleep change runs the once-per-day upload check.
					querySleepInfo();
				}
			});

			mDataProcessing.setOnRateListener(new RateChangeListener() {
				@Override
				public void onRateChange(int what, int selectRate) {
					// The first reading after command 3 is dropped and only resets the flag to
					// DISRATETESTED; every other reading sets it to RATETESTED.
					if (RATE_CLOSE_OK) {
						RATE_CLOSE_OK = false;
						RATE_TEST_FLAG = Commons.DISRATETESTED;
					} else {
						RATE_TEST_FLAG = Commons.RATETESTED;
						RATE = what;
						// Kept so a danger message is sent only when the state text changes into
						// danger.
						String lastMass = HEALTH_MASS;
						// At rest the full range is rated: 100–159 fast, 160 and up fast and
						// dangerous (message type 1), 40–50 slow, below 40 slow and dangerous
						// (message type 2), and 51–99 normal. For example, 120 followed by 165
						// sends one type 1 message, and a later 170 sends none.
						if (speed <= 0) {
							if (RATE >= 100 && RATE < 160) {
								HEALTH_MASS = "心动过速";
							} else if (RATE >= 160) {
								HEALTH_MASS = "心动过速(危险)";

								// Messages go out only for a registered user (ID above 0), once when
								// the rate enters the danger state, not for every reading in it.
								if (Commons.ID > 0 && !HEALTH_MASS.equals(lastMass)) {
									saveMessage(1, RATE, "您好，您的" + Commons.USEREMERGENCYRELATION + Commons.USERNAME + "的心率处于严重心动过速状态，请及时联系您的" + Commons.USEREMERGENCYRELATION + Commons.USERNAME + "，当前心率：" + RATE + "。注意心率健康。");
								}

							} else if (RATE <= 50 && RATE >= 40) {
								HEALTH_MASS = "心动过缓";
							} else if (RATE < 40) {
								HEALTH_MASS = "心动过缓(危险)";
								if (Commons.ID > 0 && !HEALTH_MASS.equals(lastMass)) {
									saveMessage(2, RATE, "您好，您的" + Commons.USEREMERGENCYRELATION + Commons.USERNAME + "的心率处于严重心动过缓状态，请及时联系您的" + Commons.USEREMERGENCYRELATION + Commons.USERNAME + "，当前心率：" + RATE + "。注意心率健康。");
								}

							} else {
								HEALTH_MASS = "心动正常";
							}

							// At rest the exercise label always becomes the resting text,
							// replacing the one the step callback chose.
							STEPS_MASS = "静止状态";
						} else {

							// While moving, 160 and up gets the same fast text as 100–159 and
							// sends nothing; only a rate below 40 can send a message here.
							Date nowDate = new Date();
							// While speed is positive, a minute without steps resets it and marks
							// the user still; HEALTH_MASS keeps its previous text in that case.
							if (nowDate.getTime() - lastStepDate.getTime() >= 1 * 60 * 1000) {
								speed = 0;// 一分钟内没有走动
								STEPS_MASS = "静止状态";
							} else if (RATE >= 100 && RATE < 160) {
								HEALTH_MASS = "心动过速";
							} else if (RATE >= 160) {
								HEALTH_MASS = "心动过速";
							} else if (RATE <= 50 && RATE >= 40) {
								HEALTH_MASS = "心动过缓";
							} else if (RATE < 40) {
								HEALTH_MASS = "心动过缓(危险)";
								if (Commons.ID > 0 && !HEALTH_MASS.equals(lastMass)) {
									saveMessage(2, RATE, "您好，您的" + Commons.USEREMERGENCYRELATION + Commons.USERNAME + "的心率处于严重心动过缓状态，请及时联系您的" + Commons.USEREMERGENCYRELATION + Commons.USERNAME + "，当前心率：" + RATE + "。注意心率健康。");
								}
							} else {
								HEALTH_MASS = "心动正常";
							}

						}

						// Handler updates the rate views and the exercise label on the main
						// thread.
						Message msg = mHandler.obtainMessage();
						Bundle b = new Bundle();// 存放数据
						b.putString("type", "rateValue");
						msg.setData(b);
						mHandler.sendMessage(msg); // 向Handler发送消息,更新UI
						// Only accepted readings move this time, so startRate's 15-second and
						// 10-minute rules count from the last real measurement.
						RATE_LAST_DATE = new Date();

						if (Commons.ID > 0) {
							// Readings are stored only for a registered user, the same ID > 0
							// check used for steps and messages.
							sqlTool.saveRateInfo(RATE);
						}
					}

				}
			});

			// Started each time a view is built; the matching interrupt is in onDestroy.
			startTestBattery();

			return rootView;
		}

		// 在后台把紧急消息发送给紧急联系人
		final void saveMessage(int ntype, int nrate, String msg) {
			// The network call runs on its own thread because it must not run on the main thread.
			// The fields come from Commons as onResume loaded them, and the result of the call is
			// not checked.
			new Thread(new Runnable() {
				@Override
				public void run() {
					EmergencyMessageInfo info = new EmergencyMessageInfo();
					info.setNtype(ntype);
					info.setNuserid(Commons.USERID);
					info.setSmessage(msg);
					info.setSmobile(Commons.USEREMERGENCYMOBILE);
					info.setSname(Commons.USEREMERGENCYSNAME);
					info.setNrate(nrate);
					// The second argument combines the relation text and the user name, the same
					// prefix used inside the message.
					HttpDeal.getInstance().saveEmergencyMessage(info, Commons.USEREMERGENCYRELATION + Commons.USERNAME);
				}
			}).start();
		}

		/**
		 * Starts the battery thread, which onDestroy ends. The first check comes 10 minutes after
		 * start.
		 */
		private void startTestBattery() {
			batteryThread = new Thread(new Runnable() {
				public void run() {
					// The sleep comes first, so nothing is checked in the first 10 minutes.
					while (true) {
						try {
							// 10分钟读取一次电池和蓝牙
							Thread.sleep(10 * 60 * 1000);
							// Runs on this worker thread; setLink goes through the Handler, so
							// only the view update moves to the main thread.
							startAutoLink();

							if (Commons.CURRENT_STATUS == Commons.CONNECTED)
								writeCommandToBLE.sendToReadBLEBattery(); // 发送查询电池命令

						} catch (InterruptedException e) {
							// An interrupt during the sleep is the only exit. An interrupt that
							// lands while startAutoLink runs makes the next sleep throw at once,
							// so the loop still ends.
							return;
						}
					}
				}
			});
			batteryThread.start();

		}

		/**
		 * 开始自动连接
		 * */
		final void startAutoLink() {
			// Reconnects when the last state is DISCONNECTED or the saved ble_connected flag is
			// false, and shows CONNECTING straight away.
			if (Commons.CURRENT_STATUS == Commons.DISCONNECTED || !sp.getBoolean("ble_connected", false)) {
				mBLEServiceOperate.connect(Commons.DEVICEADDRESS);
				// Marked CONNECTING before the result arrives; OnResult status 20 or 19 replaces
				// it later.
				Commons.CURRENT_STATUS = Commons.CONNECTING;
				setLink(Commons.CURRENT_STATUS);
			}
		}

		/**
		 * Bands 2000 steps wide below 10000, and the branches cover every int, so the result is
		 * never empty. Example: 5999 gives the medium text and 6000 the higher one.
		 */
		final String parseMass(int step) {
			String str = "";
			if (step < 4000) {
				str = "运动量偏低";
			} else if (step >= 4000 && step < 6000) {
				str = "运动量一般";
			} else if (step >= 6000 && step < 8000) {
				str = "运动量较高";
			} else if (step >= 8000 && step < 10000) {
				str = "运动量高";
			} else if (step >= 10000) {
				str = "运动量很高";
			}
			return str;
		}

		/**
		 * Zero below 4000, then 0.5 for 4000–5000 inclusive, 1000-step bands up to 8000, then
		 * 500-step bands each adding 0.5, capped at 8.0. Example: 8200 gives 2.5, 13500 gives 7.5
		 * and 13501 gives 8.0.
		 */
		final float parseStar(int step) {
			float star = 0;
			if (step < 4000) {
				return star;
			}
			if (step >= 4000 && step <= 5000) {
				star = 0.5f;
			} else if (step > 5000 && step <= 6000) {
				star = 1.0f;
			} else if (step > 6000 && step <= 7000) {
				star = 1.5f;
			} else if (step > 7000 && step <= 8000) {
				star = 2.0f;
			} else if (step > 8000 && step <= 8500) {
				star = 2.5f;
			} else if (step > 8500 && step <= 9000) {
				star = 3.0f;
			} else if (step > 9000 && step <= 9500) {
				star = 3.5f;
			} else if (step > 9500 && step <= 10000) {
				star = 4.0f;
			} else if (step > 10000 && step <= 10500) {
				star = 4.5f;
			} else if (step > 10500 && step <= 11000) {
				star = 5.0f;
			} else if (step > 11000 && step <= 11500) {
				star = 5.5f;
			} else if (step > 11500 && step <= 12000) {
				star = 6.0f;
			} else if (step > 12000 && step <= 12500) {
				star = 6.5f;
			} else if (step > 12500 && step <= 13000) {
				star = 7.0f;
			} else if (step > 13000 && step <= 13500) {
				star = 7.5f;
			} else if (step > 13500) {
				star = 8.0f;
			}
			return star;
		}

		// Static like the readings, so the minute loop, started by one fragment, sees the steps of
		// whichever fragment is shown now.
		static Date lastStepDate = new Date();
		/**
		 * Steps per second from the step callback; the rate listener tests it to choose between
		 * the resting and moving rules, and it resets to 0 after a minute without steps.
		 */
		double speed = 0;

		/**
		 * Uploads the sleep record for the date string that CalendarUtils.getCalendar(0) returns,
		 * at most once per date. The date is marked done only after a successful lookup for a
		 * registered user. A null record, or ID ≤ 0, leaves it unmarked, so the next sleep change
		 * tries again.
		 */
		final synchronized void querySleepInfo() {
			String date = CalendarUtils.getCalendar(0);
			String t_date = sp.getString("SYNC_SLEEP_DATE", "");
			if (date.equals(t_date))
				return;
			SleepTimeInfo info = mySQLOperate.querySleepInfo(date);
			if (info != null) {
				if (Commons.ID > 0) {
					sqlTool.saveSleepInfo(info);
					editor.putString("SYNC_SLEEP_DATE", date);
					editor.commit();
				}
			}
		}

		private BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (action.equals(GlobalVariable.READ_BATTERY_ACTION)) {
					int battery = intent.getIntExtra("get_ble_battery", -1);// 获取主动查询的手环电量
																			// -1代表出现异常，没值
					if (battery <= 20) {
						Message msg = mHandler.obtainMessage();
						Bundle b = new Bundle();// 存放数据
						b.putString("type", "battery");
						msg.setData(b);
						mHandler.sendMessage(msg); // 向Handler发送消息,更新UI
					}
				}
			}
		};

		/**
		 * Part of the SDK listener contract; server status is ignored.
		 */
		@Override
		public void OnServerCallback(int status) {

		}

		@Override
		public void OnServiceStatuslt(int status) {
			// Attaches the callback once the service exists, covering the case where onCreateView
			// found it null.
			if (status == 39) {
				if (mBluetoothLeService == null) {
					mBluetoothLeService = mBLEServiceOperate.getBleService();
					mBluetoothLeService.setICallback(this); // 接收手环返回的事件
				}
			}
		}

		/**
		 * Each handled status either updates the link state or writes one command to the band. The
		 * command goes out from a new thread after 50 ms, which keeps the write off the SDK's
		 * callback thread.
		 */
		@Override
		public void OnResult(boolean isSuccess, int status) {
			if (status == 20) {// 已连接
				Commons.CURRENT_STATUS = Commons.CONNECTED;
				setLink(Commons.CONNECTED);
			} else if (status == 19) {// 连接丢失
				// A lost link clears both sync flags, so step storage and the step-driven
				// startRate stop until the band syncs again.
				Commons.CURRENT_STATUS = Commons.DISCONNECTED;
				RATE_TEST_FLAG = Commons.DISRATETESTED;
				STEP_SYNC_OK = false;
				SYNC_OK = false;
				setLink(Commons.CURRENT_STATUS);
			} else if (status == 2) {
				// Any rise that came in before sync is stored first; after that the step callback
				// stores rises itself.
				int last_step = sp.getInt(LASTSTEPS, 0);
				if (STEPS > last_step) {
					saveStep(last_step);
				}
				STEP_SYNC_OK = true;

				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(50);
							writeCommandToBLE.syncAllSleepData(); // 发送同步睡眠数据命令
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else if (status == 5) {
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(50);
							writeCommandToBLE.sendRateTestCommand(2); // 开始测心率
							// The flag is set only after the write; the reading then moves it to
							// RATETESTED.
							RATE_TEST_FLAG = Commons.RATETESTING;
							Commons.CURRENT_STATUS = Commons.CONNECTED;
							setLink(Commons.CONNECTED);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

				// RATE_THREAD is static, so the minute loop is started once per process even if
				// status 5 repeats or the fragment is recreated.
				if (RATE_THREAD == null) {
					// Every minute: clears STEP_FLAG after a minute with no stored rise and resets
					// a stale test flag. It then lets startRate decide whether to request or end a
					// test.
					RATE_THREAD = new Thread(new Runnable() {

						@Override
						public void run() {
							while (true) {
								try {
									Thread.sleep(1 * 60 * 1000);
									long now = new Date().getTime();
									long last = now - lastStepDate.getTime();
									// No stored step rise for a full minute means not walking.
									if (last >= 1 * 60 * 1000) {
										STEP_FLAG = false;
									}
									// Any reading older than 1.5 s puts the flag back to
									// DISRATETESTED before startRate runs.
									if (now - RATE_LAST_DATE.getTime() > 1500) {
										RATE_TEST_FLAG = Commons.DISRATETESTED;
									}
									startRate();

									// After an hour with no stored rise while connected,
									// lastStepDate moves to now, which limits how long the gap can
									// grow when the step callback divides by it.
									if (Commons.CURRENT_STATUS == Commons.CONNECTED && last >= 1000 * 60 * 60) {
										lastStepDate = new Date();
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					});

					RATE_THREAD.start();
				}

				// Set on the callback thread right away, while the test command itself goes out
				// about 50 ms later.
				SYNC_OK = true;
			} else if (status == 6) {
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(50);
							writeCommandToBLE.sendToReadBLEVersion();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else if (status == 7) {

				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(50);
							// A height of 0 or the -1 default sends the fixed 160 and 50 instead,
							// and the stored weight is then not used.
							if (Commons.USERHEIGHT > 0) {
								writeCommandToBLE.sendStepLenAndWeightToBLE(Commons.USERHEIGHT, Commons.USERWEIGHT, 5, Commons.USERTARGET, false, true, 160); // 此处是发送设置手环信息命令
							} else {
								writeCommandToBLE.sendStepLenAndWeightToBLE(160, 50, 5, Commons.USERTARGET, false, true, 160); // 此处是发送设置手环信息命令
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

			} else if (status == 8) {
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(50);
							writeCommandToBLE.syncAllStepData(); // 此处是发送同步所有锻炼数据的命令
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}).start();

			}

		}

		/**
		 * The remaining ICallback methods are required by the interface and do nothing here.
		 */
		@Override
		public void OnDataResult(boolean isSuccess, int status, byte[] datas) {

		}

		@Override
		public void onCharacteristicWriteCallback(int connectionState) {

		}

		@Override
		public void onControlDialCallback(boolean result, int dialPosition, int callMessage) {

		}

		@Override
		public void onIbeaconWriteCallback(boolean result, int parameter1, int parameter2, String parameter3) {

		}

		@Override
		public void onQueryDialModeCallback(boolean result, int dialPosition, int callMessage, int number) {

		}

		@Override
		public void LeScanCallback(final BluetoothDevice device, int rssi) {
			// Runs on the UI thread and connects only when the scanned address equals the saved
			// one; with no saved address, nothing matches. Scanning stops before the connect call.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (device != null && !UtilTool.isEmpty(Commons.DEVICEADDRESS) && Commons.DEVICEADDRESS.equals(device.getAddress())) {
						mBLEServiceOperate.stopLeScan();
						mBLEServiceOperate.connect(Commons.DEVICEADDRESS);
						Commons.CURRENT_STATUS = Commons.CONNECTING;
						setLink(Commons.CONNECTING);
					}

				}

			});
		}

		@Override
		public void onResume() {
			super.onResume();

			// Runs first, so the step baselines are reset for a new day before any reconnect can
			// store steps.
			JudgeNewDayWhenResume();

			// A separate preferences file for the user profile; the field sp, used further down as
			// this.sp, is the SDK settings file.
			SharedPreferences sp = getActivity().getSharedPreferences("ykj360", Activity.MODE_PRIVATE);
			// Without a stored ID the setup screen opens and the rest is skipped, so Commons keeps
			// its earlier values.
			if (!sp.contains("ID")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SetUserActivity.class);
				startActivity(intent);
			} else {
				// The -1 defaults fail every ID > 0 check, which turns off uploads and emergency
				// messages.
				Commons.ID = sp.getInt("ID", -1);
				Commons.USERID = sp.getInt("USERID", -1);

				Commons.USERNAME = sp.getString("USERNAME", null);
				Commons.USERSEX = sp.getString("USERSEX", null);

				Commons.USERBORN = sp.getString("USERBORN", null);
				Commons.USERMOBILE = sp.getString("USERMOBILE", null);

				Commons.USERHEIGHT = sp.getInt("USERHEIGHT", -1);

				Commons.USERWEIGHT = sp.getInt("USERWEIGHT", -1);
				Commons.USERTARGET = sp.getInt("USERTARGET", -1);
				// Default 0 makes the step callback's heart band 143–187, since 220 × 0.65 = 143
				// and 220 × 0.85 = 187.
				Commons.USERAGE = sp.getInt("USERAGE", 0);

				// The contact is read from the cache when present. Otherwise it is fetched on a
				// background thread and cached; until the fetch returns, Commons keeps its
				// previous contact values, and a null result leads to another fetch on the next
				// resume.
				if (sp.contains("USEREMERGENCYMOBILE")) {
					Commons.USEREMERGENCYMOBILE = sp.getString("USEREMERGENCYMOBILE", "");
					Commons.USEREMERGENCYSNAME = sp.getString("USEREMERGENCYSNAME", "");
					Commons.USEREMERGENCYRELATION = sp.getString("USEREMERGENCYRELATION", "");
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							EmergencyContact ec = HttpDeal.getInstance().loadEmergency(Commons.USERID);
							if (ec != null) {
								Commons.USEREMERGENCYMOBILE = ec.getSmobile();
								Commons.USEREMERGENCYSNAME = ec.getSname();
								// Relation codes 0, 1 and 2 map to family, friend and other; any
								// other code gives an empty text.
								if (0 == ec.getNrelation()) {
									Commons.USEREMERGENCYRELATION = "家属";
								} else if (1 == ec.getNrelation()) {
									Commons.USEREMERGENCYRELATION = "朋友";
								} else if (2 == ec.getNrelation()) {
									Commons.USEREMERGENCYRELATION = "其它";
								} else {
									Commons.USEREMERGENCYRELATION = "";
								}

								SharedPreferences.Editor editor = sp.edit();
								editor.putString("USEREMERGENCYMOBILE", Commons.USEREMERGENCYMOBILE);
								editor.putString("USEREMERGENCYSNAME", Commons.USEREMERGENCYSNAME);
								editor.putString("USEREMERGENCYRELATION", Commons.USEREMERGENCYRELATION);
								editor.commit();
							}
						}
					}).start();

				}

				if (sp.contains("DEVICENAME")) {
					Commons.DEVICENAME = sp.getString("DEVICENAME", null);
				}

				if (sp.contains("DEVICEADDRESS")) {
					Commons.DEVICEADDRESS = sp.getString("DEVICEADDRESS", null);
				}

				// Scans when the state is DISCONNECTED or the SDK flag is false. The enable prompt
				// does not block, so the scan starts even while Bluetooth may still be off.
				if (Commons.CURRENT_STATUS == Commons.DISCONNECTED || !this.sp.getBoolean("ble_connected", false)) {
					Commons.CURRENT_STATUS = Commons.DISCONNECTED;
					// 若手机蓝牙没有打开，则请求打开
					if (!mBLEServiceOperate.isBleEnabled()) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						this.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}
					scanLeDevice(true);
				}
				// The label is refreshed on every resume with a profile, connected or not.
				setLink(Commons.CURRENT_STATUS);
			}

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mBLEServiceOperate.unBindService();
			try {
				// Any exception from unregistering is caught and ignored.
				getActivity().unregisterReceiver(mReceiver);
			} catch (Exception e) {
			}

			if (soundPool != null)
				soundPool.release();
			if (batteryThread != null)
				batteryThread.interrupt();
		}

		private void mRegisterReceiver() {
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(GlobalVariable.READ_BATTERY_ACTION);

			getActivity().registerReceiver(mReceiver, mFilter);
		}

		private void scanLeDevice(final boolean enable) {
			if (enable) {
				// Stops scanning after a pre-defined scan period.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mBLEServiceOperate.stopLeScan();
					}
				}, SCAN_PERIOD);// 扫描10秒

				mBLEServiceOperate.startLeScan();
			} else {
				mBLEServiceOperate.stopLeScan();
			}
		}

		private void JudgeNewDayWhenResume() {
			// The first-open flag is read and then cleared on every resume, so only the very first
			// resume takes the first-open branch.
			isFirstOpenAPK = sp.getBoolean("first_open_apk", true);
			editor.putBoolean("first_open_apk", false);
			editor.commit();
			lastDay = sp.getInt("last_day_number", 0);
			lastDayString = sp.getString("last_day_calendar", "20101201");

			// Days are compared by day of year, so the same day number a year later counts as the
			// same day.
			currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			currentDayString = CalendarUtils.getCalendar(0);

			if (isFirstOpenAPK) {
				lastDay = currentDay;
				lastDayString = currentDayString;
				editor = sp.edit();
				editor.putInt("last_day_number", lastDay);
				editor.putString("last_day_calendar", lastDayString);

				editor.putInt(LASTSTEPS, 0);
				editor.putFloat(LASTDISTANCE, 0);
				editor.putInt(LASTCALORIES, 0);

				editor.commit();
			} else {
				if (currentDay != lastDay) {

					// A gap other than one day, outside January 1, records the old day under its
					// saved date string; a next-day change, or any change to day 1, updates the
					// step tables instead. Examples: 100 to 101 and 365 to 1 take the second path,
					// and 100 to 103 takes the first.
					if (lastDay + 1 != currentDay && currentDay != 1) {
						mySQLOperate.insertLastDayStepSQL(lastDayString);
						resetValues();
					} else {
						mySQLOperate.updateStepSQL();
						mySQLOperate.isDeleteRefreshTable();
						resetValues();
					}

					lastDay = currentDay;
					lastDayString = currentDayString;
					editor.putInt("last_day_number", lastDay);
					editor.putString("last_day_calendar", lastDayString);

					// Zeroed baselines make the next saveStep count the new day's totals from 0.
					editor.putInt(LASTSTEPS, 0);
					editor.putFloat(LASTDISTANCE, 0);
					editor.putInt(LASTCALORIES, 0);

					editor.commit();
				} else {
					Log.d("b1offline", "currentDay == lastDay");

				}

			}
		}

		private void resetValues() {
			// Clears three hourly step values in the SDK settings whenever a new day is detected.
			editor.putInt("unfinish_hour_step", 0);
			editor.putInt("unfinish_hour_value", 0);
			editor.putInt("last_hour_step", 0);
			editor.commit();
		}

		/**
		 * Can be called from any thread, because the view update runs in handleMessage on the
		 * Handler's thread.
		 */
		final void setLink(int link) {
			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();// 存放数据
			b.putString("type", "deviceLink");
			b.putInt("link", link);
			msg.setData(b);
			mHandler.sendMessage(msg); // 向Handler发送消息,更新UI
		}

		final void saveStep(int last_step) {
			// Example: STEPS 5300 over a baseline of 5000 stores 300, with distance and calories
			// taken from their own baselines. With ID ≤ 0 nothing is stored, but the baselines
			// still move, so those steps are not stored later either.
			if (Commons.ID > 0) {
				if (STEPS > last_step) {
					int add_step = STEPS - last_step;
					float add_distance = DISTANCE - sp.getFloat(LASTDISTANCE, 0);
					int add_calories = CALORIES - sp.getInt(LASTCALORIES, 0);
					sqlTool.saveStepInfo(add_step, add_distance, add_calories, MASS, STAR);

				}
			}
			editor.putInt(LASTSTEPS, STEPS);
			editor.putFloat(LASTDISTANCE, DISTANCE);
			editor.putInt(LASTCALORIES, CALORIES);
			editor.commit();
		}

		/**
		 * Decides whether to request or end a heart-rate test. While walking, a new test is sent
		 * when the flag is DISRATETESTED or the last reading is at least 15 s old. When not
		 * walking, one test goes out every 10 minutes; otherwise a running test is ended with
		 * command 3. Commands go out only while CURRENT_STATUS is CONNECTED.
		 */
		final void startRate() {
			// Example: walking, flag RATETESTED and a reading 20 s old sends command 2. Not
			// walking, a reading 4 minutes old and flag RATETESTING sends command 3 and sets
			// RATE_CLOSE_OK.
			try {
				long now = new Date().getTime();
				long lastRateTime = RATE_LAST_DATE.getTime();
				if (STEP_FLAG) {
					if (RATE_TEST_FLAG == Commons.DISRATETESTED || (RATE_TEST_FLAG == Commons.RATETESTED && (now - lastRateTime >= 15 * 1000))) {
						if (Commons.CURRENT_STATUS == Commons.CONNECTED) {
							writeCommandToBLE.sendRateTestCommand(2);
							RATE_TEST_FLAG = Commons.RATETESTING;
						}
					}
				} else if (now - lastRateTime >= 10 * 60 * 1000) {
					if (Commons.CURRENT_STATUS == Commons.CONNECTED) {
						writeCommandToBLE.sendRateTestCommand(2);
						RATE_TEST_FLAG = Commons.RATETESTING;
					}
				} else {

					// Only a test that may still be running is ended, so command 3 is not sent
					// twice in a row.
					if (RATE_TEST_FLAG != Commons.DISRATETESTED && Commons.CURRENT_STATUS == Commons.CONNECTED) {
						RATE_CLOSE_OK = true;
						writeCommandToBLE.sendRateTestCommand(3);
						RATE_TEST_FLAG = Commons.DISRATETESTED;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Built without a Looper argument, so it binds to the thread that creates the fragment,
		 * the main thread. Every view write in this class goes through it.
		 */
		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				if ("steps".equals(b.getString("type"))) {
					((TextView) rootView.findViewById(R.id.txt_current)).setText(String.valueOf(STEPS));
					((TextView) rootView.findViewById(R.id.txt_sports2)).setText(String.valueOf(DISTANCE));// 运动
					((TextView) rootView.findViewById(R.id.txt_kcal2)).setText(String.valueOf(CALORIES));// 卡路里
					((TextView) rootView.findViewById(R.id.txt_mass2)).setText(MASS);// 质量
					((TextView) rootView.findViewById(R.id.txt_star2)).setText(STEPS_MASS);
				} else if ("rateValue".equals(b.getString("type"))) {
					((TextView) rootView.findViewById(R.id.txt_heartbeat2)).setText(String.valueOf(RATE));
					((TextView) rootView.findViewById(R.id.txt_heartbeat_mass2)).setText(HEALTH_MASS);
					((TextView) rootView.findViewById(R.id.txt_star2)).setText(STEPS_MASS);
				} else if ("deviceLink".equals(b.getString("type"))) {
					// Any link value other than DISCONNECTED or CONNECTED shows the connecting
					// text.
					if (Commons.DISCONNECTED == b.getInt("link")) {
						((TextView) rootView.findViewById(R.id.text_link)).setText("未连接");
					} else if (Commons.CONNECTED == b.getInt("link")) {
						((TextView) rootView.findViewById(R.id.text_link)).setText("已连接");
					} else {
						((TextView) rootView.findViewById(R.id.text_link)).setText("连接中");
					}
				} else if ("battery".equals(b.getString("type"))) {
					// The label comes from the current state, not from a value carried in the
					// message.
					if (Commons.CURRENT_STATUS == Commons.CONNECTED) {
						((TextView) rootView.findViewById(R.id.text_link)).setText("已连接(电量不足)");
					} else if (Commons.CURRENT_STATUS == Commons.CONNECTING) {
						((TextView) rootView.findViewById(R.id.text_link)).setText("连接中(电量不足)");
					} else {
						((TextView) rootView.findViewById(R.id.text_link)).setText("未连接(电量不足)");
					}
				} 
			}
		};
	}
}
