/*
 * Keeps a second singleton database helper, separate from the parent's, for a test database file;
 * when a custom path is enabled, that file lives in the app's external files folder. Each
 * getInstance call checks that the events table has all the columns added after version 1. If any
 * is missing, it closes the helper, deletes the file and builds a new helper, whose open runs the
 * parent's onCreate or migrations.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class EventDatabaseTestHelper extends EventDatabaseHelper {
    protected static final String DATABASE_NAME = "teemoTest.db";

    private static EventDatabaseTestHelper mEventDatabaseTestHelper;

    /**
     * The context is wrapped before the parent constructor creates the open helper, so the chosen
     * path applies to every later open.
     */
    public EventDatabaseTestHelper(Context context, String databaseName) {
        super(getDataBaseContext(context), databaseName);
    }

    private static Context getDataBaseContext(Context context) {
        if (context == null) {
            return null;
        }
        if (TeemoContext.isEnableCustomDataBasePath()) {
            TeemoLog.d(TAG, "new CustomPathDataBaseContext");
            return new CustomPathDataBaseContext(context);
        }
        return context;
    }

    /**
     * Static method that hides the parent's getInstance, so calls through this class never touch
     * the parent's singleton; the schema check runs on every call, not only the first.
     */
    public static synchronized EventDatabaseHelper getInstance(Context context) {
        if (null == mEventDatabaseTestHelper) {
            mEventDatabaseTestHelper = new EventDatabaseTestHelper(context, DATABASE_NAME);
        }
        ensureSchema(context);
        return mEventDatabaseTestHelper;
    }

    private static void ensureSchema(Context context) {
        if (mEventDatabaseTestHelper == null || hasRequiredEventColumns(mEventDatabaseTestHelper)) {
            return;
        }
        TeemoLog.w(TAG, "teemoTest.db schema is invalid, recreate test database");
        try {
            // Closing first releases the open file before it is deleted; any failure to close is
            // ignored.
            mEventDatabaseTestHelper.close();
        } catch (Exception ignored) {
        }
        Context databaseContext = getDataBaseContext(context);
        if (databaseContext != null) {
            // Deletes at the path resolved by the same (possibly custom-path) context the helper
            // opens with, so the file that is removed is the one that was open.
            SQLiteDatabase.deleteDatabase(databaseContext.getDatabasePath(DATABASE_NAME));
        }
        mEventDatabaseTestHelper = new EventDatabaseTestHelper(context, DATABASE_NAME);
    }

    /**
     * Reading the table info opens the database, which itself runs onCreate or onUpgrade. Any
     * exception, such as a failed open, counts as a bad schema and leads to a rebuild.
     */
    private static boolean hasRequiredEventColumns(EventDatabaseHelper eventDatabaseHelper) {
        Cursor cursor = null;
        try {
            cursor = eventDatabaseHelper.getReadableDatabase().rawQuery("PRAGMA table_info(" + Tables.EVENTS + ")", null);
            Set<String> columns = new HashSet<>();
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
            return columns.contains("event_persistent")
                    && columns.contains("event_log_id")
                    && columns.contains("switch_state")
                    && columns.contains("permission_state")
                    && columns.contains("bssid")
                    && columns.contains("geo_location_info")
                    && columns.contains("event_priority");
        } catch (Exception e) {
            TeemoLog.w(TAG, "teemoTest.db schema check failed: %s", e.toString());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public String getTag() {
        return "EventDatabaseTestHelper";
    }

    /**
     * Keeps the test database in the app's external files folder, where it can be read without
     * root; falls back to the normal database folder when there is no external storage.
     */
    private static final class CustomPathDataBaseContext extends ContextWrapper {
        CustomPathDataBaseContext(Context base) {
            super(base);
        }

        @Override
        public File getDatabasePath(String name) {
            File dir = getExternalFilesDir("databases");
            return dir == null ? super.getDatabasePath(name) : new File(dir, name);
        }
    }
}
