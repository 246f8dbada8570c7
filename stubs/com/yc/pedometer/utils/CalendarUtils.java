/*
 * Stand-in for the bracelet vendor's SDK (com.yc.pedometer), which no registry serves: only the
 * members the app calls. What the app hands it is kept where a test or a run, playing the bracelet,
 * can call it.
 */
package com.yc.pedometer.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarUtils {
	/** Today plus the given number of days, as yyyyMMdd. */
	public static String getCalendar(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}
}
