/*
 * A singleton buffers pedometer step, sleep and heart-rate readings in a private SQLite database
 * named "ykj360", and every five minutes a background thread posts any rows not yet sent to HTTP
 * endpoints and then deletes them. The save methods insert rows with ndeltag 0, the upload methods
 * read those rows as "|"-separated fields ending in ";" and send them with the user id and device
 * address, and uploadData starts the timer thread that calls all three uploads. The instance
 * shares one Context, one database handle and the static device address. init must run before any
 * other call, because open() reads the context that init stores.
 */
package com.weldavel.healthapp.sqlTool;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.utils.CalendarUtils;
import com.weldavel.commons.Commons;
import com.weldavel.commons.UtilTool;
import com.weldavel.healthapp.model.RateInfo;
import com.weldavel.healthapp.model.SleepInfo;
import com.weldavel.healthapp.model.SleepTotalInfo;
import com.weldavel.healthapp.model.StepInfo;
import com.weldavel.http.HttpDealTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SQLTool {
	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares one
	 * database handle.
	 */
	private static SQLTool sqlTool = new SQLTool();
	private Context context;
	/**
	 * Loaded from shared preferences by init; the upload thread skips its uploads while this is
	 * null or blank.
	 */
	public static String DEVICEADDRESS;
	/**
	 * Opened lazily; each public method reopens it if it is null or closed.
	 */
	private SQLiteDatabase database;
	/**
	 * Date and hour run together with no separator, followed by ":mm:ss". This text goes into
	 * dtcreate for the overloads that take no timestamp.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH:mm:ss");
	private SQLTool() {
	}

	public static SQLTool getInstance() {
		return sqlTool;
	}

	/**
	 * Throws a NullPointerException if init has not yet set the context.
	 */
	private void open() {
		database = context.openOrCreateDatabase("ykj360", Context.MODE_PRIVATE,
				null);

	}

	/**
	 * Only the first call stores the context and reads the saved address; later calls keep the old
	 * context but still reopen a closed database. Running the "if not exists" statements again
	 * does nothing to existing tables, so init may be called many times.
	 */
	public synchronized void init(Context context) {
		if (this.context == null) {
			this.context = context;
			SharedPreferences shared = context.getSharedPreferences("ykj360",
					Context.MODE_PRIVATE);
			if (shared.contains("DEVICEADDRESS")) {
				DEVICEADDRESS = shared.getString("DEVICEADDRESS", null);
			}
		}
		if (database == null || !database.isOpen()) {
			open();
		}
		String sql = "create table if not exists d_steps_info(nid integer primary key,dtcreate text,nsteps integer,ndistance real,ncalories integer,smass text,nstar real,ndeltag integer)";
		database.execSQL(sql);
		sql = "create table if not exists d_sleep_totle_info(nid integer primary key,sleepTotalTime integer,deepTime integer,lightTime integer,awakeCount integer,awakeTime integer,beginTime text,endTime text,ndeltag integer)";
		database.execSQL(sql);
		sql = "create table if not exists d_sleep_info(nid integer primary key,dtBegin text,nstatus integer,nduration integer,ndeltag integer)";
		database.execSQL(sql);
		sql = "create table if not exists d_rate_info(nid integer primary key,dtcreate text,nrate integer,ndeltag integer)";
		database.execSQL(sql);
	}

	/**
	 * Without "if exists", SQLite fails on a table that is already gone, so a second call throws.
	 * The tables come back only when init runs again.
	 */
	public void drop() {
		if (database == null || !database.isOpen()) {
			open();
		}
		String sql = "drop table d_steps_info";
		database.execSQL(sql);
		sql = "drop table d_sleep_totle_info";
		database.execSQL(sql);
		sql = "drop table d_sleep_info";
		database.execSQL(sql);
		sql = "drop table d_rate_info";
		database.execSQL(sql);
	}

	/**
	 * Columns are read by position, in the order of the create statements in init; ndeltag is not
	 * printed.
	 */
	public void test() {
		if (database == null || !database.isOpen()) {
			open();
		}
		String sql = "select * from d_steps_info";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Log.v("step",
					"ssssssssssssssssssssssssssssssssssssssssssssss");
			Log.v("step",
					cursor.getInt(0)
							+ "|"
							+ cursor.getString(1)
							+ "|"
							+ cursor.getInt(2)
							+ "|"
							+ cursor.getFloat(3)
							+ "|"
							+ cursor.getInt(4)
							+ "|"
							+ cursor.getString(5)
							+ "|"
							+ cursor.getFloat(6));
		}
		cursor.close();
		sql = "select * from d_sleep_totle_info";
		cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Log.v("step",
					"ttttttttttttttttttttttttttttttttttttttttttttttt");
			Log.v("step",
					cursor.getInt(0) + "|" + cursor.getInt(1) + "|"
							+ cursor.getInt(2) + "|" + cursor.getInt(3) + "|"
							+ cursor.getInt(4) + "|" + cursor.getInt(5) + "|"
							+ cursor.getString(6) + "|" + cursor.getString(7));
		}
		cursor.close();
		sql = "select * from d_sleep_info";
		cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Log.v("sleep",
					"ttttttttttttttttttttttttttttttttttttttttttttttt");
			Log.v("sleep",
					cursor.getInt(0) + "|" + cursor.getString(1) + "|"
							+ cursor.getInt(2) + "|" + cursor.getInt(3));
		}
		cursor.close();
		sql = "select * from d_rate_info";
		cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Log.v("rate",
					"rrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
			Log.v("rate",
					cursor.getInt(0) + "|" + cursor.getString(1) + "|"
							+ cursor.getInt(2));
		}
		cursor.close();
	}

	/**
	 * A null argument does nothing. dtcreate is bound as a parameter, while nrate is written into
	 * the SQL text.
	 */
	public void saveRateInfo(RateInfo rateInfo) {
		if (rateInfo != null) {
			if (database == null || !database.isOpen()) {
				open();
			}
			String sql = "insert into d_rate_info(dtcreate,nrate,ndeltag) values (?,"
					+ rateInfo.getNrate()
					+ ",0)";
			database.execSQL(sql, new Object[] { rateInfo.getDtcreate() });
		}
	}
	
	/**
	 * The timestamp is taken at the time of the call, in the sdf format.
	 */
	public void saveRateInfo(int rate){
		if (database == null || !database.isOpen()) {
			open();
		}
		String sql = "insert into d_rate_info(dtcreate,nrate,ndeltag) values ('"
				+ sdf.format(new Date())+"',"+ rate	+ ",0)";
		database.execSQL(sql);
	}

	/**
	 * Synchronized on the shared instance, so it never overlaps with another upload method or with
	 * init.
	 */
	public synchronized void uploadRateInfo(int nuserid, String saddress) {
		if (database == null || !database.isOpen()) {
			open();
		}
		// Rows are read in dtcreate order, so nid keeps the highest id read, and the delete below
		// removes every row read even where an older reading was stored later.
		String sql = "select nid,dtcreate,nrate from d_rate_info where ndeltag=0 order by dtcreate";
		Cursor cursor = database.rawQuery(sql, null);
		try {
			StringBuilder sqlLog = new StringBuilder();
			int nid = 0;
			// Each row becomes "dtcreate|nrate;". For example, two readings of 72 and 75 give
			// "t1|72;t2|75;".
			while (cursor.moveToNext()) {
				sqlLog.append(cursor.getString(1)).append("|")
						.append(cursor.getInt(2)).append(";");
				nid = Math.max(nid, cursor.getInt(0));
			}
			cursor.close();
			// With no unsent rows, the string stays empty and neither the post nor the delete
			// runs.
			if (!UtilTool.isEmpty(sqlLog.toString())) {
				String params = "nuserid=" + nuserid + "&saddress="
						+ saddress + "&data=" + sqlLog;
				HttpDealTool.getInstance().sendPost(
						Commons.URLRATEADDRESS, params);
				// Runs right after sendPost returns, so its place after the post decides that rows
				// leave the table only once the send call has completed without throwing.
				sql = "delete from d_rate_info where nid<=" + nid;
				database.execSQL(sql);
			}
		} catch (Exception e) {
			Log.v("sqlError", e.getMessage());
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * A null or empty list inserts nothing. Each entry is a separate insert, so a failure partway
	 * leaves the earlier rows stored.
	 */
	public void saveRateInfo(List<RateInfo> rateInfos) {
		if (rateInfos != null && rateInfos.size() > 0) {
			if (database == null || !database.isOpen()) {
				open();
			}
			for (RateInfo rateInfo : rateInfos) {
				String sql = "insert into d_rate_info(dtcreate,nrate,ndeltag) values (?,"
						+ rateInfo.getNrate()
						+ ",0)";
				database.execSQL(sql, new Object[] { rateInfo.getDtcreate() });
			}
		}
	}

	/**
	 * Date and mass are bound as parameters; the numeric fields are written into the SQL text.
	 */
	public void saveStepInfo(StepInfo stepInfo) {
		if (stepInfo != null) {
			if (database == null || !database.isOpen()) {
				open();
			}
			String sql = "insert into d_steps_info(dtcreate,nsteps,ndistance,ncalories,smass,nstar,ndeltag) values (?,"
					+ stepInfo.getNsteps()
					+ ","
					+ stepInfo.getNdistance()
					+ ","
					+ stepInfo.getNcalories()
					+ ",?,"
					+ stepInfo.getNstar()
					+ ",0)";
			database.execSQL(sql, new Object[] { stepInfo.getDtcreate(),
					stepInfo.getSmass() });
		}

	}
	
	/**
	 * Same row layout as the StepInfo overload, but dtcreate is the current time from sdf.
	 */
	public void saveStepInfo(int nsteps,float ndistance,int ncalories,String smass,float nstar){
		if (database == null || !database.isOpen()) {
			open();
		}
		String sql = "insert into d_steps_info(dtcreate,nsteps,ndistance,ncalories,smass,nstar,ndeltag) values ('"
				+ sdf.format(new Date())
				+ "',"
				+ nsteps
				+ ","
				+ ndistance
				+ ","
				+ ncalories
				+ ",?,"
				+ nstar
				+ ",0)";
		database.execSQL(sql, new Object[] { smass });
	}

	public synchronized void uploadStepInfo(int nuserid, String saddress) {
		if (database == null || !database.isOpen()) {
			open();
		}
		Cursor cursor = null;
		try {
			// No "order by" here, so nid below ends as the id of whichever row the cursor returns
			// last.
			String sql = "select nid,dtcreate,nsteps,ndistance,ncalories,smass,nstar from d_steps_info where ndeltag=0";
			cursor = database.rawQuery(sql, null);
			StringBuilder sqlLog = new StringBuilder();
			int nid = 0;
			// Each row becomes "dtcreate|steps|distance|calories|mass|star;".
			while (cursor.moveToNext()) {
				sqlLog.append(cursor.getString(1)).append("|")
						.append(cursor.getInt(2)).append("|")
						.append(cursor.getFloat(3)).append("|")
						.append(cursor.getInt(4)).append("|")
						.append(cursor.getString(5)).append("|")
						.append(cursor.getFloat(6)).append(";");

				nid = cursor.getInt(0);
			}
			cursor.close();
			if (!UtilTool.isEmpty(sqlLog.toString())) {
				String params = "nuserid=" + nuserid + "&saddress="
						+ saddress + "&data=" + sqlLog;
				HttpDealTool.getInstance().sendPost(
						Commons.URLSTEPADDRESS, params);
				// Removes every row with an id up to the last id read, including rows the delete
				// matches but the loop did not read.
				sql = "delete from d_steps_info where nid<=" + nid;
				database.execSQL(sql);
			}
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public void saveStepInfo(List<StepInfo> stepInfos) {
		if (stepInfos != null && stepInfos.size() > 0) {
			if (database == null || !database.isOpen()) {
				open();
			}
			for (StepInfo stepInfo : stepInfos) {
				String sql = "insert into d_steps_info(dtcreate,nsteps,ndistance,ncalories,smass,nstar,ndeltag) values (?,"
						+ stepInfo.getNsteps()
						+ ","
						+ stepInfo.getNdistance()
						+ ","
						+ stepInfo.getNcalories()
						+ ",?,"
						+ stepInfo.getNstar() + ",0)";
				database.execSQL(sql, new Object[] { stepInfo.getDtcreate(),
						stepInfo.getSmass() });
			}
		}
	}

	/**
	 * A null argument does nothing. One total row goes to d_sleep_totle_info, then one detail row
	 * per status entry goes to d_sleep_info. Duration and time-point arrays must have at least as
	 * many entries as the status array, or the loops throw.
	 */
	public void saveSleepInfo(SleepTimeInfo sleepTimeInfo) {
		if (sleepTimeInfo != null) {
			if (database == null || !database.isOpen()) {
				open();
			}
			String lastDate = CalendarUtils.getCalendar(-1);
			String now = CalendarUtils.getCalendar(0);
			StringBuilder sql = new StringBuilder();
			sql.append("insert into d_sleep_totle_info(sleepTotalTime,deepTime,lightTime,awakeCount,awakeTime,beginTime,endTime,ndeltag) values (")
					.append(sleepTimeInfo.getSleepTotalTime())
					.append(",")
					.append(sleepTimeInfo.getDeepTime())
					.append(",")
					.append(sleepTimeInfo.getLightTime())
					.append(",")
					.append(sleepTimeInfo.getAwakeCount())
					.append(",")
					.append(sleepTimeInfo.getAwakeTime()).append(",'");
			// Times are minutes since midnight; hour = value / 60. Starting at 18:00 or later and
			// ending before 18:00 means the sleep crossed midnight; ending at 18:00 or later puts it
			// on the previous day; starting and ending before 18:00, as an afternoon nap does, puts
			// it on this day. For example, begin 1350 is stored as lastDate + "22:30:00" and end 400
			// as now + "6:40:00". Minutes are not zero-padded: 1325 gives "22:5:00".
			if (sleepTimeInfo.getBeginTime() / 60 >= 18
					&& sleepTimeInfo.getEndTime() / 60 < 18) {
				// This branch is the only one where each segment picks its own day.
				sql.append(
						lastDate + sleepTimeInfo.getBeginTime() / 60 + ":"
								+ sleepTimeInfo.getBeginTime() % 60 + ":00")
						.append("','")
						.append(now + sleepTimeInfo.getEndTime() / 60 + ":"
								+ sleepTimeInfo.getEndTime() % 60 + ":00")
						.append("',0)");
				database.execSQL(sql.toString());
				int[] statusArray = sleepTimeInfo.getSleepStatueArray();
				int[] timeArray = sleepTimeInfo.getDurationTimeArray();
				int[] timePointArray = sleepTimeInfo.getTimePointArray();
				for (int i = 0; i < statusArray.length; i++) {
					// A segment's start is its end point minus its duration. For example, point
					// 420 and duration 60 give begin 360, hour 6, so the date is now and the time
					// is "6:0:00".
					int begin = timePointArray[i] - timeArray[i];
					sql = new StringBuilder();
					sql.append(
							"insert into d_sleep_info(dtBegin,nstatus,nduration,ndeltag) values ('")
							.append((begin / 60 >= 18 ? lastDate : now)
									+ begin / 60 + ":" + begin % 60 + ":00")
							.append("',").append(statusArray[i]).append(",")
							.append(timeArray[i]).append(",0)");
					database.execSQL(sql.toString());
				}
			} else if (sleepTimeInfo.getEndTime() / 60 >= 18) {
				// The end is at 18:00 or later, so the total row and every segment use lastDate,
				// whatever the begin hour is.
				sql.append(
						lastDate + sleepTimeInfo.getBeginTime() / 60 + ":"
								+ sleepTimeInfo.getBeginTime() % 60 + ":00")
						.append("','")
						.append(lastDate + sleepTimeInfo.getEndTime() / 60
								+ ":" + sleepTimeInfo.getEndTime() % 60 + ":00")
						.append("',0)");
				database.execSQL(sql.toString());
				int[] statusArray = sleepTimeInfo.getSleepStatueArray();
				int[] timeArray = sleepTimeInfo.getDurationTimeArray();
				int[] timePointArray = sleepTimeInfo.getTimePointArray();
				for (int i = 0; i < statusArray.length; i++) {
					int begin = timePointArray[i] - timeArray[i];
					String dtBegin = lastDate + begin / 60 + ":" + begin % 60 + ":00";
					database.execSQL("insert into d_sleep_info(dtBegin,nstatus,nduration,ndeltag) values ('"
							+ dtBegin + "'," + statusArray[i] + "," + timeArray[i] + ",0)");
				}
			} else {
				// Both begin and end are before 18:00, so the total row and every segment use now.
				sql.append(
						now + sleepTimeInfo.getBeginTime() / 60 + ":"
								+ sleepTimeInfo.getBeginTime() % 60 + ":00")
						.append("','")
						.append(now + sleepTimeInfo.getEndTime() / 60 + ":"
								+ sleepTimeInfo.getEndTime() % 60 + ":00")
						.append("',0)");
				database.execSQL(sql.toString());
				int[] statusArray = sleepTimeInfo.getSleepStatueArray();
				int[] timeArray = sleepTimeInfo.getDurationTimeArray();
				int[] timePointArray = sleepTimeInfo.getTimePointArray();
				for (int i = 0; i < statusArray.length; i++) {
					int begin = timePointArray[i] - timeArray[i];
					String dtBegin = now + begin / 60 + ":" + begin % 60 + ":00";
					database.execSQL("insert into d_sleep_info(dtBegin,nstatus,nduration,ndeltag) values ('"
							+ dtBegin + "'," + statusArray[i] + "," + timeArray[i] + ",0)");
				}
			}
		}
	}

	/**
	 * The two parts are independent. A null total still lets the detail list be saved, and an
	 * empty list still lets the total be saved.
	 */
	public void saveSleepInfo(SleepTotalInfo sleepTotalInfo,
			List<SleepInfo> sleepInfos) {
		if (sleepTotalInfo != null) {
			if (database == null || !database.isOpen()) {
				open();
			}
			String sql = "insert into d_sleep_totle_info(sleepTotalTime,deepTime,lightTime,awakeCount,awakeTime,beginTime,endTime,ndeltag) values ("
					+ sleepTotalInfo.getSleepTotalTime()
					+ ","
					+ sleepTotalInfo.getDeepTime()
					+ ","
					+ sleepTotalInfo.getLightTime()
					+ ","
					+ sleepTotalInfo.getAwakeCount()
					+ ","
					+ sleepTotalInfo.getAwakeTime()
					+ ",?,?,0)";
			database.execSQL(sql, new Object[] {
					sleepTotalInfo.getBeginTime(), sleepTotalInfo.getEndTime() });
		}
		if (sleepInfos != null && sleepInfos.size() > 0) {
			if (database == null || !database.isOpen()) {
				open();
			}
			for (SleepInfo sleepInfo : sleepInfos) {
				String sql = "insert into d_sleep_info(dtBegin,nstatus,nduration,ndeltag) values (?,"
						+ sleepInfo.getNstatus()
						+ ","
						+ sleepInfo.getNduration()
						+ ",0)";
				database.execSQL(sql, new Object[] { sleepInfo.getDtBegin() });
			}
		}
	}

	public synchronized void uploadSleepInfo(int nuserid, String saddress) {
		if (database == null || !database.isOpen()) {
			open();
		}
		// Totals become "total|deep|light|awakeCount|awakeTime|begin|end;"; nid is left out of the
		// sent text.
		String sql = "select nid,sleepTotalTime,deepTime,lightTime,awakeCount,awakeTime,beginTime,endTime from d_sleep_totle_info where ndeltag=0";
		Cursor cursor = database.rawQuery(sql, null);
		try {
			StringBuilder sqlLog1 = new StringBuilder();
			int nid1 = 0;
			while (cursor.moveToNext()) {
				sqlLog1.append(cursor.getInt(1)).append("|")
						.append(cursor.getInt(2)).append("|")
						.append(cursor.getInt(3)).append("|")
						.append(cursor.getInt(4)).append("|")
						.append(cursor.getInt(5)).append("|")
						.append(cursor.getString(6)).append("|")
						.append(cursor.getString(7)).append(";");
				nid1 = cursor.getInt(0);
			}
			cursor.close();
			int nid2 = 0;
			StringBuilder sqlLog2 = new StringBuilder();
			sql = "select nid,dtBegin,nstatus,nduration from d_sleep_info where ndeltag=0";
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				// Detail rows become "dtBegin|status|duration;".
				sqlLog2.append(cursor.getString(1)).append("|")
						.append(cursor.getInt(2)).append("|")
						.append(cursor.getInt(3)).append(";");
				nid2 = cursor.getInt(0);
			}
			cursor.close();
			// The post and both deletes depend only on the totals. With no total rows, detail rows
			// are neither sent nor deleted, and they wait for a cycle in which totals exist.
			if (!UtilTool.isEmpty(sqlLog1.toString())) {
				String params = "nuserid=" + nuserid + "&saddress="
						+ saddress + "&data1=" + sqlLog1 + "&data2="
						+ sqlLog2;
				HttpDealTool.getInstance().sendPost(Commons.URLSLEEPADDRESS,
						params);
				// Each table is trimmed up to the last id its own cursor returned.
				sql = "delete from d_sleep_totle_info where nid<=" + nid1;
				database.execSQL(sql);
				sql = "delete from d_sleep_info where nid<=" + nid2;
				database.execSQL(sql);
			}
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Static, so the null check in uploadData lets at most one timer thread be started.
	 */
	private static Thread uploadThread;
	/**
	 * Read by the loop on every pass; the thread keeps running while it is true.
	 */
	private static boolean isUpload = true;

	/**
	 * Synchronized so that two simultaneous calls cannot both see a null thread and start two
	 * timers.
	 */
	public synchronized void uploadData() {
		if (uploadThread == null) {
			uploadThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (isUpload) {
							// The sleep comes before the first upload, so nothing is sent until
							// five minutes after start (1000 × 60 × 5 = 300000 ms).
							Thread.sleep(1000 * 60 * 5);
							// A user id of -1 or a missing or blank device address skips this
							// cycle without stopping the loop.
							if (-1 != Commons.USERID
									&& SQLTool.DEVICEADDRESS != null
									&& !"".equals(SQLTool.DEVICEADDRESS.trim())) {
								// The three uploads run one after another on this thread. Each is
								// synchronized and catches its own exceptions, so a failure in one
								// does not stop the next.
								uploadStepInfo(Commons.USERID, SQLTool.DEVICEADDRESS);
								uploadSleepInfo(Commons.USERID,
										SQLTool.DEVICEADDRESS);
								uploadRateInfo(Commons.USERID,
										SQLTool.DEVICEADDRESS);
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			// A daemon thread does not keep the JVM alive on its own.
			uploadThread.setDaemon(true);
			uploadThread.start();
		}
	}
}
