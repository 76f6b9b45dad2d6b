/*
 * Creates, opens and migrates the SQLite database that holds analytics events and sessions,
 * through one process-wide instance that wraps an inner SQLiteOpenHelper. Callers take readable or
 * writable databases from that instance. On first open, the open helper runs onCreate, onUpgrade
 * or onDowngrade, depending on the stored schema version. onCreate and every rebuild use the same
 * two table builders, and their events layout already includes every column the step-wise upgrades
 * add. Two static methods dump each table to the log.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private base that EventDatabaseTestHelper extends to reuse the same open helper and
 * migrations with another file name and context.
 */
class EventDatabaseHelper {
    protected static final String DATABASE_NAME = "teemo.db";
    /**
     * Version handed to SQLiteOpenHelper: a stored version below it triggers onUpgrade and one
     * above it triggers onDowngrade, so raising it needs a matching case in the onUpgrade switch.
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * Static and reassigned by every constructor from the overridable getTag. After a test helper
     * is built, all logging from this class, including the static print methods and the
     * migrations, uses the test helper's tag.
     */
    protected static String TAG;
    private static EventDatabaseHelper mEventDatabaseHelper;
    private final EventSQLiteOpenHelper mOpenHelper;

    public EventDatabaseHelper(Context context, String databaseName) {
        mOpenHelper = new EventSQLiteOpenHelper(context, databaseName, null, DATABASE_VERSION);
        // getTag is a virtual call, so a subclass instance sets its own tag here, before the
        // subclass constructor body runs; overrides must therefore return constants rather than
        // read subclass fields.
        TAG = getTag();
    }

    /**
     * Only the Context from the first call is kept; later calls return the same helper and ignore
     * their argument.
     */
    public static synchronized EventDatabaseHelper getInstance(Context context) {
        if (null == mEventDatabaseHelper) {
            mEventDatabaseHelper = new EventDatabaseHelper(context, DATABASE_NAME);
        }
        return mEventDatabaseHelper;
    }

    /**
     * Debug dump of every events row, one log line per row; getColumnIndexOrThrow throws if a
     * listed column is absent.
     */
    public static void printTableEvents(SQLiteDatabase db) {
        TeemoLog.i(TAG, "====== events ======");
        TeemoLog.i(TAG, " | _id | event_id | event_type | session_id | params | ");
        Cursor cursor = db.rawQuery("select * from events", null);
        while (cursor.moveToNext()) {
            TeemoLog.i(TAG, " | " + cursor.getLong(cursor.getColumnIndexOrThrow("_id")) +
                    " | " + cursor.getString(cursor.getColumnIndexOrThrow("event_id")) +
                    " | " + cursor.getLong(cursor.getColumnIndexOrThrow("event_type")) +
                    " | " + cursor.getLong(cursor.getColumnIndexOrThrow("session_id")) +
                    " | " + cursor.getString(cursor.getColumnIndexOrThrow("params")) +
                    " | ");
        }
        cursor.close();
    }

    public static void printTableSessions(SQLiteDatabase db) {
        TeemoLog.i(TAG, "====== sessions ======");
        TeemoLog.i(TAG, " | session_id | session_value | ");
        Cursor cursor = db.rawQuery("select * from sessions", null);
        while (cursor.moveToNext()) {
            TeemoLog.i(TAG, " | " + cursor.getLong(cursor.getColumnIndexOrThrow("session_id")) +
                    " | " + cursor.getString(cursor.getColumnIndexOrThrow("session_value")) +
                    " | ");
        }
        cursor.close();
    }

    public SQLiteDatabase getReadableDatabase() {
        return mOpenHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return mOpenHelper.getWritableDatabase();
    }

    public void close() {
        mOpenHelper.close();
    }

    /**
     * Closes the open helper when the object is collected and logs a close failure instead of
     * throwing, so the superclass finalizer still runs.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            if (mOpenHelper != null) {
                mOpenHelper.close();
            }
        } catch (Exception e) {
            TeemoLog.e(TAG, "mOpenHelper.close failed: " + e.toString());
        }
        super.finalize();
    }

    public String getTag() {
        return "EventDatabaseHelper";
    }

    public interface Tables {
        String EVENTS = "events";
        String SESSIONS = "sessions";
    }

    /**
     * One events row as laid out in schema version 1, read only by the 1-to-2 migration; it reads
     * none of the columns added later.
     */
    public static class EventsRowV1 {
        /**
         * Negative event types that mark session boundaries inline among ordinary version-1
         * events; the migration turns them into sessions rows instead of copying them.
         */
        public static final int TYPE_TEEMO_SESSION_START = -101;
        public static final int TYPE_TEEMO_SESSION_STOP = -102;

        private long _ID;
        private String eventId;
        private int eventType;
        private String eventSource;
        private long time;
        private int duration;
        private String params;
        private String deviceInfo;

        public EventsRowV1(Cursor cursor) {
            _ID = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            eventId = cursor.getString(cursor.getColumnIndexOrThrow("event_id"));
            eventType = cursor.getInt(cursor.getColumnIndexOrThrow("event_type"));
            eventSource = cursor.getString(cursor.getColumnIndexOrThrow("event_source"));
            time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
            params = cursor.getString(cursor.getColumnIndexOrThrow("params"));
            deviceInfo = cursor.getString(cursor.getColumnIndexOrThrow("device_info"));
        }
    }

    public static class EventSQLiteOpenHelper extends SQLiteOpenHelper {


        public EventSQLiteOpenHelper(Context context, String database_name, SQLiteDatabase.CursorFactory factory, int database_version) {
            super(context, database_name, factory, database_version);

        }

        /**
         * Creates the events table with every column up to version 5, including geo_location_info
         * and event_priority.
         */
        private void create_table_events_at_v2(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + Tables.EVENTS + " ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "event_id TEXT NOT NULL DEFAULT '', " +
                    "event_type INTEGER NOT NULL DEFAULT 0, " +
                    "event_source TEXT NOT NULL DEFAULT 0, " +
                    "time INTEGER NOT NULL DEFAULT 0, " +
                    "duration INTEGER NOT NULL DEFAULT 0, " +
                    "params TEXT NOT NULL DEFAULT '', " +
                    "device_info TEXT NOT NULL DEFAULT '', " +
                    "session_id INTEGER NOT NULL DEFAULT 0, " +
                    "event_persistent BOOL NOT NULL DEFAULT 0, " +
                    "event_log_id INTEGER NOT NULL DEFAULT 0, " +
                    "switch_state TEXT NOT NULL DEFAULT '', " +
                    "permission_state TEXT NOT NULL DEFAULT '', " +
                    "bssid TEXT NOT NULL DEFAULT 'no_wifi', " +
                    "geo_location_info TEXT NOT NULL DEFAULT '',"+
                    "event_priority INTEGER NOT NULL DEFAULT 0 "+
                    " );");
        }

        /**
         * session_id is AUTOINCREMENT, so the inserts in the 1-to-2 migration get fresh ids that
         * are never reused, and events then store these ids.
         */
        private void create_table_session_at_v2(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + Tables.SESSIONS + "(" + "session_id"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "session_value" + " TEXT NOT NULL DEFAULT '');");
        }

        /**
         * Adds the version-2 columns, then rebuilds the contents. It keeps the last 500 events by
         * _id, turns session start and stop markers into sessions rows, and stamps each other
         * event with the id of the latest open session and a new event_log_id.
         */
        private void upgrade_from_1_to_2(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN session_id INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN event_persistent BOOL NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN event_log_id INTEGER NOT NULL DEFAULT 0;");
            db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN switch_state TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN permission_state TEXT NOT NULL DEFAULT '';");
            db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN bssid TEXT NOT NULL DEFAULT 'no_wifi';");

            // keep only the latest 500 rows
            int step = 500;
            // Orders by _id and skips count minus 500 rows. For example, 1200 rows gives offset
            // 700 and returns the rows at positions 701 to 1200.
            Cursor cursor = db.rawQuery("SELECT * from " + Tables.EVENTS + " ORDER BY _id ASC" + " LIMIT " + step + " offset (SELECT count(_id) from " + Tables.EVENTS + ")-" + step, null);
            List<EventsRowV1> datas = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                datas.add(new EventsRowV1(cursor));
            }
            cursor.close();

            db.execSQL("DELETE from " + Tables.EVENTS);

            // Session id carried through the loop: 0 before any start marker and again after each
            // stop marker.
            long sessionId = 0;
            for (int i = 0, size = datas.size(); i < size; i++) {
                EventsRowV1 data = datas.get(i);
                if (data.eventType == EventsRowV1.TYPE_TEEMO_SESSION_START) {
                    String sessionValue = data.eventId;
                    ContentValues values = new ContentValues();
                    values.put("session_value", sessionValue);
                    // insert returns the new row id, or -1 on failure, and the events after this
                    // marker store that value as their session_id.
                    sessionId = db.insert(Tables.SESSIONS, null, values);
                } else if (data.eventType == EventsRowV1.TYPE_TEEMO_SESSION_STOP) {
                    String sessionValue = "";
                    ContentValues values = new ContentValues();
                    values.put("session_value", sessionValue);
                    // A stop marker still adds a sessions row, with an empty value, and the
                    // following events get session id 0 until the next start marker.
                    db.insert(Tables.SESSIONS, null, values);
                    sessionId = 0;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("event_id", data.eventId);
                    values.put("event_type", data.eventType);
                    values.put("event_source", data.eventSource);
                    values.put("time", data.time);
                    values.put("duration", data.duration);
                    values.put("params", data.params);
                    values.put("device_info", data.deviceInfo);
                    values.put("session_id", sessionId);
                    // Only the version-1 fields, session_id and a generated event_log_id are set;
                    // the other new columns keep their defaults, such as bssid 'no_wifi'.
                    values.put("event_log_id", EventStoreManager.generateEventLogId());
                    db.insert(Tables.EVENTS, null, values);
                }
            }
        }

        private void upgrade_from_2_to_3(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN geo_location_info TEXT NOT NULL DEFAULT '';");
        }

        private void upgrade_from_4_to_5(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + Tables.EVENTS + " ADD COLUMN event_priority INTEGER NOT NULL DEFAULT 0;");
        }

        /**
         * Called for a database with no stored version; it builds both tables in their newest
         * layout.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            create_table_events_at_v2(db);
            create_table_session_at_v2(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops every table except those starting with sqlite_ or android_, such as
            // sqlite_sequence and android_metadata, so a downgrade discards all events and
            // sessions before onCreate rebuilds empty tables.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            final ArrayList<String> tableNames = new ArrayList<>();
            while (cursor.moveToNext()) {
                tableNames.add(cursor.getString(0));
            }
            cursor.close();
            for (int i = 0, size = tableNames.size(); i < size; i++) {
                String tableName = tableNames.get(i);
                if (!tableName.startsWith("sqlite_") && !tableName.startsWith("android_")) {
                    db.execSQL("DROP TABLE IF EXISTS " + tableName);
                    TeemoLog.i(TAG, "Clear database with:" + tableName);
                }
            }
            onCreate(db);
        }

        /**
         * A stored version of 3 is handled on its own by dropping and rebuilding both tables,
         * which loses their rows. Any other version steps up one version at a time; for example, 1
         * to 5 runs cases 2, 3, 4 and 5 in that order.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == 3) {
                db.execSQL("DROP TABLE IF EXISTS " + Tables.EVENTS);
                create_table_events_at_v2(db);
                db.execSQL("DROP TABLE IF EXISTS " + Tables.SESSIONS);
                create_table_session_at_v2(db);
            } else {
                int upgradeVersion = oldVersion;
                while (upgradeVersion < newVersion) {
                    // The arguments are read left to right, so the first %d gets n and the second
                    // gets n+1, and upgradeVersion is left at the target of the current step.
                    TeemoLog.i(TAG, "====== upgrade_from_%d_to_%d ======", upgradeVersion, ++upgradeVersion);
                    switch (upgradeVersion) {
                        case 2: {
                            // The sessions table must exist before upgrade_from_1_to_2, because
                            // that method inserts into it.
                            create_table_session_at_v2(db);
                            try {
                                upgrade_from_1_to_2(db);
                            } catch (Throwable e) {
                                TeemoLog.e(TAG, e + "");
                                db.execSQL("DROP TABLE IF EXISTS " + Tables.EVENTS);
                                create_table_events_at_v2(db);
                                // After a failed migration the events table is rebuilt in its
                                // newest layout. Returning skips the later ALTER steps, whose
                                // columns the rebuilt table already has and which would fail as
                                // duplicates.
                                return;
                            }
                            break;
                        }
                        case 3: {
                            upgrade_from_2_to_3(db);
                            break;
                        }
                        case 4: {
                            break;
                        }
                        case 5: {
                            upgrade_from_4_to_5(db);
                            break;
                        }
                        default:
                            break;
                    }
                    TeemoLog.i(TAG, "====== end of upgrade_from_%d_to_%d ======", upgradeVersion - 1, upgradeVersion);
                }
            }
        }


    }
}
