/*
 * Relays each xcrash report, with its log path and emergency text, to MTCrashInternal.mCallback.
 * appendStrings only concatenates three strings into a new StringBuilder.
 */
package com.renvozo.library.appcia.crash;

import xcrash.ICrashCallback;

public final class XCrashCallback implements ICrashCallback {
	@Override public void onCrash(String logPath, String emergency) throws Exception {
		MTCrashInternal.mCallback.onCrash(logPath, emergency);
	}
	
	public static StringBuilder appendStrings(String s1, String s2, String s3) {
		return new StringBuilder(s1).append(s2).append(s3);
	}
}
