/*
 * Stand-in for the bracelet vendor's SDK (com.yc.pedometer), which no registry serves: only the
 * members the app calls. What the app hands it is kept where a test or a run, playing the bracelet,
 * can call it.
 */
package com.yc.pedometer.utils;

public class GlobalVariable {
	public static final String SettingSP = "SettingSP";
	public static final String READ_BATTERY_ACTION = "com.yc.pedometer.READ_BATTERY_ACTION";
}
