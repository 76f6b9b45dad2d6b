/*
 * Accepts a file name only when MtCommonUtil.isDigitsName returns true for that directory and
 * name.
 */
package com.renvozo.library.appcia.crash.utils;

import java.io.File;
import java.io.FilenameFilter;

public final class CrashFileFilter implements FilenameFilter {
	@Override public final boolean accept(File dir, String name) {
		return MtCommonUtil.isDigitsName(dir, name);
	}
}
