/*
 * Holds the application Context derived from the one passed in, alongside a log tag and two
 * tag-name constants.
 */
package com.renvozo.library.account.camera.library.security;

import android.content.Context;

/**
 * 安全程序查找器
 */

public class SecurityProgramsFinder {
    private static final String TAG = "SecurityProgramsFinder";
    private static final String TAG_SECURITY_PROGRAMS = "SecurityPrograms";
    private static final String TAG_SECURITY_PROGRAM = "SecurityProgram";

    private Context mContext;

    public SecurityProgramsFinder(Context context) {
        // Keeping the application Context means the finder does not hold on to a caller's
        // Activity.
        mContext = context.getApplicationContext();
    }
}
