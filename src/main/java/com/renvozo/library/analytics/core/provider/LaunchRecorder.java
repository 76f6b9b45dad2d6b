/*
 * Records launch starts and stops and returns a row id; AppAnalyzer treats zero or less as a
 * failed store.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;

interface LaunchRecorder {


    long recordLaunchStop(boolean sessionChanged, long time, String intent, ContentValues extras);

    long recordLaunchStart(boolean sessionChanged, boolean newSession, long time, String intent,
                           String referrer, String startType, ContentValues extras);


}
