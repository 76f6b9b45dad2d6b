/*
 * Manages the SQLite database that stores queued events, which has a single "events" table.
 * getInstance lazily builds one shared helper, and callers get readable or writable database
 * handles through it. The nested open helper creates the table on first open. On a downgrade it
 * drops every table except SQLite's and Android's own and rebuilds the schema; on an upgrade it
 * only logs. printTableEvents dumps rows to the log for debugging, and finalize closes the open
 * helper.
 */
package com.renvozo.library.datafinder.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.library.datafinder.log.DataFinderLog;

import java.util.ArrayList;

class DataFinderDatabaseHelper {
    private static final String DATABASE_NAME = "mtdatafinder.db";
    private static final String TAG = "DataFinderDatabaseHelper";
    /**
     * Created on the first getInstance call and reused afterwards; the static synchronized getter
     * guards it with the class lock.
     */
    private static DataFinderDatabaseHelper mEventDatabaseHelper = null;

    private final DataFinderSQLiteOpenHelper mOpenHelper;
    /**
     * if you need to modify the database schema,
     * do not forget to increase this number and modify the matched update methods.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Only the first call's Context is used to build the helper; later calls return the same
     * instance whatever Context they pass.
     */
    public static synchronized DataFinderDatabaseHelper getInstance(Context ctx) {
        if (mEventDatabaseHelper == null) {
            mEventDatabaseHelper = new DataFinderDatabaseHelper(ctx, DATABASE_NAME);
        }
        return mEventDatabaseHelper;
    }

    /**
     * Instances built directly through this public constructor have their own open helper and
     * share nothing with the getInstance instance.
     */
    public DataFinderDatabaseHelper(Context ctx, String databaseName) {
        mOpenHelper = new DataFinderSQLiteOpenHelper(ctx, databaseName, null, DATABASE_VERSION);
    }

    /**
     * Both getters delegate to SQLiteOpenHelper, which opens or creates the file on first use and
     * runs onCreate when the database is new.
     */
    public SQLiteDatabase getReadableDatabase() {
        return mOpenHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return mOpenHelper.getWritableDatabase();
    }

    public static class DataFinderSQLiteOpenHelper extends SQLiteOpenHelper {

        public DataFinderSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            create_table_events_at_v1(db);
        }

        /**
         * this function recreate all tables and all their indexes according to DATABASE_VERSION,
         * if you do not want to keep data while downgrading, do not forget to delete the original database when releasing
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // remove all tables and indexes
            ArrayList<String> tables = new ArrayList<>();
            // Table names are collected and the cursor is closed before any DROP runs, so the
            // tables are not changed while sqlite_master is still being read.
            Cursor mc = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            while (mc.moveToNext()) {
                tables.add(mc.getString(0));
            }
            mc.close();
            for (String table : tables) {
                // Skips tables that SQLite and Android manage themselves, such as sqlite_sequence,
                // which AUTOINCREMENT creates, and android_metadata.
                if (table.startsWith("sqlite_") || table.startsWith("android_")) {
                    continue;
                }
                db.execSQL("DROP TABLE IF EXISTS " + table);
                DataFinderLog.INSTANCE.i("DataFinderDatabaseHelper", "Clear database with:" + table);
            }
            // create new tables and indexes
            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // No migration steps exist, so an upgrade keeps the current schema and data unchanged
            // and only logs the two version numbers.
            DataFinderLog.INSTANCE.w("DataFinderDatabaseHelper", "====== unknown upgrade_from_%d_to_%d ======", oldVersion, newVersion);
        }

        private void create_table_events_at_v1(SQLiteDatabase db) {
            // Every column except _id is NOT NULL with a default, so inserts may leave any of them
            // out; bssid defaults to 'no_wifi'. session_id and geo_location_info are absent from
            // DataFinderProvider's validColumns, so writes through the provider cannot set them.
            String sql = "CREATE TABLE " + Tables.EVENTS + " ( "
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "event_id" + " TEXT NOT NULL DEFAULT '', "
                    + "event_type" + " INTEGER NOT NULL DEFAULT 0, "
                    + "event_source" + " TEXT NOT NULL DEFAULT 0, "
                    + "time" + " INTEGER NOT NULL DEFAULT 0, "
                    + "duration" + " INTEGER NOT NULL DEFAULT 0, "
                    + "params" + " TEXT NOT NULL DEFAULT '', "
                    + "device_info" + " TEXT NOT NULL DEFAULT '', "
                    + "session_id" + " INTEGER NOT NULL DEFAULT 0, "
                    + "event_persistent" + " BOOL NOT NULL DEFAULT 0, "
                    + "event_log_id" + " INTEGER NOT NULL DEFAULT 0, "
                    + "switch_state" + " TEXT NOT NULL DEFAULT '', "
                    + "permission_state" + " TEXT NOT NULL DEFAULT '', "
                    + "bssid" + " TEXT NOT NULL DEFAULT 'no_wifi', "
                    + "geo_location_info" + " TEXT NOT NULL DEFAULT '',"
                    + "event_priority" + " INTEGER NOT NULL DEFAULT 0" + "  );";
            db.execSQL(sql);
        }
    }

    public interface Tables {
        String EVENTS = "events";
    }

    /**
     * Reads the whole events table and logs five columns per row; getColumnIndexOrThrow throws if
     * any of those columns is missing.
     */
    public static void printTableEvents(SQLiteDatabase db) {
        DataFinderLog.INSTANCE.i("DataFinderDatabaseHelper", "====== events ======");
        DataFinderLog.INSTANCE.i("DataFinderDatabaseHelper", " | _id | event_id | event_type | session_id | params | ");
        Cursor cursor = db.rawQuery("select * from events", null);
        while (cursor.moveToNext()) {
            DataFinderLog.INSTANCE.i("DataFinderDatabaseHelper", " | "
                    + cursor.getLong(cursor.getColumnIndexOrThrow("_id")) + " | "
                    + cursor.getString(cursor.getColumnIndexOrThrow("event_id")) + " | "
                    + cursor.getLong(cursor.getColumnIndexOrThrow("event_type")) + " | "
                    + cursor.getLong(cursor.getColumnIndexOrThrow("session_id")) + " | "
                    + cursor.getString(cursor.getColumnIndexOrThrow("params")) + " | ");
        }
        cursor.close();
    }

    @Override
    public void finalize() throws Throwable {
        // A failure while closing is logged and swallowed, so super.finalize still runs.
        try {
            if (mOpenHelper != null) {
                mOpenHelper.close();
            }
        } catch (Exception e) {
            DataFinderLog.INSTANCE.e("DataFinderDatabaseHelper", "mOpenHelper.close failed: " + e.toString());
        }
        super.finalize();
    }
}
