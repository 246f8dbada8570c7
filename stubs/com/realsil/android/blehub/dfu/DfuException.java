/*
 * Stand-in for the DFU library's DfuException (the bracelet's firmware-update protocol is the
 * device maker's and not served by any registry).
 */
package com.realsil.android.blehub.dfu;

public class DfuException extends Exception {
	private final int errorNumber;

	public DfuException(String message, int errorNumber) {
		super(message);
		this.errorNumber = errorNumber;
	}

	public int getErrorNumber() {
		return errorNumber;
	}
}
