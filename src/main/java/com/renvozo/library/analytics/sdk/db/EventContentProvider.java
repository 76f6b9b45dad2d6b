/*
 * Stores analytics events and their sessions in SQLite and serves them through a content-provider
 * URI scheme whose paths are matched to integer codes. The same instance also keeps in-memory
 * state for other URIs: persistent and transient global parameters, geolocation info that is
 * stamped onto each new event, and trace info handled by TraceManager. When a test database helper
 * is set, each event and session insert or update is also written to that second database, and raw
 * SQL can be run against it through call(). onCreate must run before the static helpers do
 * anything, since they read gInstance and return a fallback value while it is null.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;


import com.renvozo.library.analytics.zipper.SingleValueCursor;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.sdk.content.ITeemoContextHolder;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.trace.TraceInfo;
import com.renvozo.library.analytics.sdk.db.trace.TraceManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 对数据库操作的ContentProvider
 *
 */
public class EventContentProvider extends ContentProvider {
    private static final String TAG = "EventContentProvider";
    //查询事件时未指定limit参数时的默认条数
    public static final int DEFAULT_QUERY_LIMIT_COUNT = 64;
    public static final int DEFAULT_EVENT_STORE_MAX_SIZE = 2000;
    /**
     * Passed as the selection to delete() on the trace-info path to clear every trace instead of
     * removing the ones named in selectionArgs.
     */
    public static final String DELETE_WHERE_ALL_CLEAR = "clear_all";

    /**
     * Bundle key under which call() reads the SQL text to run against the test database.
     */
    static final String EXTRA_TEST_DB_COMMAND = "test_db_cmd";
    static final String EXTRA_TEST_DB_RESULT = "test_db_result";

    /**
     * Method name that call() matches to route a request to executeEventRecordCommand.
     */
    static final String METHOD_TEST_DB_COMMAND = "test_db_exec";

    /**
     * Appended to the host app's package name in onCreate to form the authority, so each app gets
     * its own provider authority.
     */
    public static final String AUTHORITY_SUFFIX = ".analytics.EventDbProvider";
    public static final String PATH_EVENTS = "events";
    public static final String PATH_EVENTS_ID = "events/#";
    public static final String PATH_APP_GLOBAL_PARAMS = "appglobalparams";
    public static final String PATH_SESSIONS = "sessions";
    public static final String PATH_TRACE_INFO = "traceinfo";
    public static final String PATH_GEO_LOCATION_INFO = "geolocationinfo";

    /**
     * Only travels inside insert ContentValues; insert() takes it out before the column check,
     * since it is not an events column, and passes it on to the event-added observers.
     */
    public static final String EVENT_ADDED_TYPE = "_tm_event_added_type";

    /**
     * 获取事件数据库中记录的最新session ID。
     *
     * @return session ID
     */
    public static String getCurrentSessionID() {
        if (gInstance == null) {
            return null;
        }
        final EventDatabaseHelper helper = gInstance.databaseHelper;
        if (helper != null) {
            return "" + querySessionId(helper.getWritableDatabase());
        }
        return null;
    }

    private EventDatabaseHelper databaseHelper;
    private EventDatabaseHelper testDatabaseHelper;
    /**
     * Whitelist of column names that insert and update accept for the events table;
     * checkForSupportedColumns rejects any other key.
     */
    private final Set<String> eventColumns = new HashSet<>(32);
    private final Set<String> sessionColumns = new HashSet<>(4);
    /**
     * -1 is the code match() returns for URIs that were not registered, which fall into each
     * switch's default branch.
     */
    private final UriMatcher uriMatcher = new UriMatcher(-1);
    private final AppGlobalParams persistentGlobalParams = new AppGlobalParams();
    private final AppGlobalParams transientGlobalParams = new AppGlobalParams(false, 50);
    private final GeoLocationInfo geoLocationInfo = new GeoLocationInfo();

    /**
     * Set in onCreate so the static helpers can reach this instance's database and parameter
     * state; it stays null until the provider is created.
     */
    public static volatile EventContentProvider gInstance;

    public volatile ITeemoContextHolder teemoContextHolder;

    @Override
    public boolean onCreate() {
        // Publishes the instance first, so getCurrentSessionID and the global-param helpers stop
        // returning their fallback values from here on.
        gInstance = this;
        databaseHelper = getDatabaseHelper(getContext());
        String authority = getContext().getPackageName() + AUTHORITY_SUFFIX;
        // Codes registered here are the case labels used by every CRUD method: 1 events, 2 single
        // event, 4 global params, 5 sessions, 6 geolocation, 7 trace info.
        uriMatcher.addURI(authority, PATH_EVENTS, 1);
        uriMatcher.addURI(authority, PATH_EVENTS_ID, 2);
        uriMatcher.addURI(authority, PATH_APP_GLOBAL_PARAMS, 4);
        uriMatcher.addURI(authority, PATH_GEO_LOCATION_INFO, 6);
        uriMatcher.addURI(authority, PATH_TRACE_INFO, 7);
        uriMatcher.addURI(authority, PATH_SESSIONS, 5);
        eventColumns.add("_id");
        eventColumns.add("event_id");
        eventColumns.add("event_type");
        eventColumns.add("event_source");
        eventColumns.add("time");
        eventColumns.add("duration");
        eventColumns.add("params");
        eventColumns.add("device_info");
        eventColumns.add("session_id");
        eventColumns.add("event_persistent");
        eventColumns.add("event_log_id");
        eventColumns.add("switch_state");
        eventColumns.add("permission_state");
        eventColumns.add("bssid");
        eventColumns.add("geo_location_info");
        eventColumns.add("event_priority");

        sessionColumns.add("session_id");
        sessionColumns.add("session_value");

        // Runs last so the test helper is created with a fully set-up provider when custom
        // database paths are enabled.
        resetTestDBHelper();

        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Gives a MIME type for each registered code and throws for anything unmatched, including
        // the -1 no-match code.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/events";
            case 2:
                return "vnd.android.cursor.item/events";
            case 4:
                return "vnd.android.cursor.item/appglobalparam";
            case 5:
                return "vnd.android.cursor.item/sessions";
            case 6:
                return "vnd.android.cursor.item/geolocationinfo";
            case 7:
                return "vnd.android.cursor.item/mttraceinfo";
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Null values produce a null URI rather than an exception, matching the result of a failed
        // insert.
        if (values == null) {
            return null;
        }
        int matchCode = uriMatcher.match(uri);
        try {
            switch (matchCode) {
                case 1:
                    // Callers must supply both EVENT_ADDED_TYPE and event_type, because unboxing a
                    // missing Integer into an int or into the comparison throws; the type is
                    // removed before checkForSupportedColumns, which would reject it.
                    int eventAddedType = values.getAsInteger(EVENT_ADDED_TYPE);
                    values.remove(EVENT_ADDED_TYPE);

                    // Only events with a positive event_type get device_info, and a value the
                    // caller already supplied is kept.
                    if (values.getAsInteger("event_type") > 0) {
                        if (!values.keySet().contains("device_info")) {
                            values.put("device_info", getDeviceInfo());
                        }
                    }

                    SQLiteDatabase db = databaseHelper.getWritableDatabase();
                    // The whitelist check runs after device_info may have been added but before
                    // the provider-owned columns are set, so it validates the caller's keys;
                    // session_id, event_log_id and geo_location_info are then overwritten whatever
                    // the caller passed.
                    checkForSupportedColumns(eventColumns, values);
                    // Each event is tied to the newest session row at insert time; the sessions
                    // table must not be empty here.
                    values.put("session_id", querySessionId(db));
                    values.put("event_log_id",
                            EventStoreManager.generateEventLogId());
                    values.put("geo_location_info",
                            geoLocationInfo.getJson());
                    // SQLiteDatabase.insert returns -1 on failure, so the rowId > 0 check
                    // separates a stored row from a failed one.
                    long rowId = db.insert("events", null, values);
                    // The mirror write runs whether or not the main insert succeeded and gets the
                    // same values, including the generated session and log ids.
                    insertIntoTestDb("events", values);
                    if (rowId > 0) {
                        // The subject is held weakly; if it has been collected or has no
                        // observers, no notification is posted.
                        final Reference<ObserverSubject<EventAddedObserver>> subjectRef =
                                eventAddedSubjectRef;
                        if (subjectRef != null) {
                            final ObserverSubject<EventAddedObserver> subject = subjectRef.get();
                            if (subject != null && subject.getObserverCount() > 0) {
                                // Observers are notified on the job scheduler, not on the
                                // inserting thread, and receive the eventAddedType removed
                                // earlier.
                                JobEngine.scheduler().post(() -> {
                                            notifyEventAdded(subject, eventAddedType);
                                        }
                                );
                            }
                        }
                        return ContentUris.withAppendedId(uri, rowId);
                    }
                    break;
                case 5:
                    db = databaseHelper.getWritableDatabase();
                    checkForSupportedColumns(sessionColumns, values);
                    rowId = db.insert("sessions", null, values);
                    insertIntoTestDb("sessions", values);
                    if (rowId > 0) {
                        return ContentUris.withAppendedId(uri, rowId);
                    }
                    break;
                case 2:
                case 4:
                case 6:
                case 7:
                    throw new UnsupportedOperationException(
                            "Teemo does not support insert for " + uri);
                default:
                    TeemoLog.w(TAG, "unknown ecp i type %d", matchCode);
                    break;
            }
        } catch (SQLiteFullException e) {
            TeemoLog.e(TAG, "full-" + e);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                // selection and selectionArgs go straight to SQLite, so a null selection removes
                // every event.
                int ret = db.delete("events", selection, selectionArgs);
                //清理没有事件引用的session（保留最新的一个）
                db.execSQL(
                        "delete FROM sessions WHERE session_id IN "
                                + " (SELECT session_id FROM sessions WHERE session_id "
                                + "NOT IN (SELECT distinct session_id FROM events WHERE session_id "
                                + "NOT NULL ) ORDER BY session_id DESC limit -1 offset 1 );");
                return ret;
            case 2:
            case 5:
            case 6:
                throw new UnsupportedOperationException("Teemo does not support delete for " + uri);
            case 4:
                // Global params share the class lock with the static helpers, so URI and direct
                // calls see the same state; the selection string "true" (case-insensitive) picks
                // the persistent set and any other value, including null, the transient one.
                synchronized (EventContentProvider.class) {
                    boolean persistent = Boolean.parseBoolean(selection);
                    int deletedCount;
                    if (persistent) {
                        deletedCount = persistentGlobalParams.removeParams(selectionArgs);
                        // Only persistent params are written out after a change, as their toString
                        // form under the key global_params; transient ones live only in memory.
                        TeemoPrivateInfoHelper.INSTANCE
                                .putInfo("global_params",
                                        persistentGlobalParams.toString());
                    } else {
                        deletedCount = transientGlobalParams.removeParams(selectionArgs);
                    }
                    return deletedCount;
                }
            case 7:
                // Without names to remove, only the clear_all selection does anything; otherwise
                // nothing is touched and 0 is returned.
                if (selectionArgs == null && !TextUtils.equals(DELETE_WHERE_ALL_CLEAR, selection)) {
                    return 0;
                }
                // Trace changes lock on the instance, not on the class lock used for global
                // params.
                synchronized (this) {
                    if (TextUtils.equals(DELETE_WHERE_ALL_CLEAR, selection)) {
                        return TraceManager.clearTraces();
                    }
                    return TraceManager.removeTraces(selectionArgs);
                }
            default:
                TeemoLog.w(TAG, "unknown ecp d type %d", uriMatcher.match(uri));
                break;
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                checkForSupportedColumns(eventColumns, values);
                // The mirror update runs before the main one and cannot stop it, because
                // updateTestDb logs and swallows its own errors.
                updateTestDb("events", values, selection, selectionArgs);
                return db.update("events", values, selection, selectionArgs);
            case 2:
                throw new UnsupportedOperationException("Teemo does not support update for " + uri);
            case 5:
                db = databaseHelper.getWritableDatabase();
                checkForSupportedColumns(sessionColumns, values);
                updateTestDb("sessions", values, selection, selectionArgs);
                return db.update("sessions", values, selection, selectionArgs);
            case 6:
                // Geolocation is kept only in memory and always reports one updated row; insert()
                // stamps its current JSON onto every later event.
                geoLocationInfo.fromContentValues(values);
                return 1;
            case 4:
                synchronized (EventContentProvider.class) {
                    boolean persistent = Boolean.parseBoolean(selection);
                    int updatedCount;
                    if (persistent) {
                        updatedCount = persistentGlobalParams.addParams(values);
                        TeemoPrivateInfoHelper.INSTANCE
                                .putInfo("global_params",
                                        persistentGlobalParams.toString());
                    } else {
                        updatedCount = transientGlobalParams.addParams(values);
                    }
                    return updatedCount;
                }
            case 7:
                // Trace info is parsed from the values and handed to TraceManager; this path
                // always reports one updated row.
                TraceInfo traceInfo = TraceInfo.getFromContentValues(values);
                TraceManager
                        .updateTrace(traceInfo.modelId, traceInfo.from, traceInfo.info,
                                traceInfo.isUpdate, traceInfo.infoUpdateType);
                return 1;
            default:
                TeemoLog.w(TAG, "unknown ecp u type %d", uriMatcher.match(uri));
                break;
        }
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // The limit comes from the URI's limit query parameter, default 64; a value of 0
                // or less adds no LIMIT clause, and a non-numeric one throws
                // IllegalArgumentException.
                return queryEventsWithSessions(selection, selectionArgs, sortOrder,
                        getIntQueryParameter(uri, "limit", DEFAULT_QUERY_LIMIT_COUNT));
            case 2:
                // For events/<id> the id is built into the WHERE clause and -1 turns off the
                // limit, so at most the matching row is returned.
                return queryEventsWithSessions("_id=" + getCallId(uri),
                        null, sortOrder, -1);
            case 4:
                // Returns one value rather than rows: the transient set as toJson(), the
                // persistent set as toString(), read under the shared class lock.
                boolean persistent = Boolean.parseBoolean(selection);
                synchronized (EventContentProvider.class) {
                    if (!persistent) {
                        return new SingleValueCursor(transientGlobalParams.toJson());
                    }
                    return new SingleValueCursor(persistentGlobalParams.toString());
                }
            default:
                // Sessions, geolocation and trace-info URIs are not queryable and throw like
                // unknown URIs.
                throw new IllegalArgumentException("Teemo does not support URL " + uri);
        }
    }

    @Override
    public Bundle call(String method, String arg,
            Bundle extras) {
        // Only the test-command method is handled; its result string always comes back under
        // EXTRA_TEST_DB_RESULT, and a null extras bundle becomes a null command that yields an
        // error result.
        if (METHOD_TEST_DB_COMMAND.equals(method)) {
            Bundle bundle = new Bundle();
            bundle.putString(
                    EXTRA_TEST_DB_RESULT,
                    executeEventRecordCommand(extras == null ? null : extras.getString(
                            EXTRA_TEST_DB_COMMAND)));
            return bundle;
        }
        return super.call(method, arg, extras);
    }

    /**
     * Runs one SQL statement against the test database and returns a JSON string from
     * EventRecordCommandJson: rows for read commands, a count for write commands, or an error
     * message. Blank input and a missing test helper return errors without touching any database.
     */
    public String executeEventRecordCommand(String command) {
        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(command.trim())) {
            return EventRecordCommandJson.error("empty command");
        }
        // The instance lock serialises commands with each other and with device-info building.
        synchronized (this) {
            final EventDatabaseHelper testHelper = testDatabaseHelper;
            if (testHelper == null) {
                return EventRecordCommandJson.error("event record capture is not enabled");
            }
            Cursor cursor = null;
            try {
                SQLiteDatabase db = testHelper.getWritableDatabase();
                // Statements that read data go through rawQuery so their rows can be turned to
                // JSON; all others are run by executeCommand.
                if (isQueryCommand(command)) {
                    cursor = db.rawQuery(command, null);
                    return EventRecordCommandJson.rows(cursor);
                }
                return executeCommand(db, command);
            } catch (SQLException e) {
                IoUtil.close(cursor);
                // 出现SQL错误时改为直接执行该语句
                try {
                    return executeCommand(testDatabaseHelper.getWritableDatabase(), command);
                } catch (Exception inner) {
                    return EventRecordCommandJson.error(String.valueOf(inner.getMessage()));
                } finally {
                    IoUtil.close();
                }
            } catch (Exception e) {
                return EventRecordCommandJson.error(String.valueOf(e.getMessage()));
            } finally {
                IoUtil.close(cursor);
            }
        }
    }

    /**
     * With custom database paths enabled the test helper is created once and then reused; with
     * them disabled it is dropped, which stops mirroring and command execution.
     */
    public void resetTestDBHelper() {
        if (TeemoContext.isEnableCustomDataBasePath()) {
            if (testDatabaseHelper == null) {
                testDatabaseHelper = EventDatabaseTestHelper.getInstance(getContext());
            }
        } else {
            testDatabaseHelper = null;
        }
    }

    public EventDatabaseHelper getDatabaseHelper(Context aContext) {
        return EventDatabaseHelper.getInstance(aContext);
    }

    /**
     * Builds SELECT * over events LEFT JOIN sessions, so events without a session row still come
     * back with null session columns. selection and sortOrder are appended as raw SQL; only
     * selectionArgs are bound as parameters.
     */
    private Cursor queryEventsWithSessions(String selection, String[] selectionArgs,
            String sortOrder, int limit) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        final StringBuilder builder = new StringBuilder(
                "SELECT * FROM events LEFT JOIN sessions ON events.session_id=sessions.session_id"
        );

        if (selection != null && selection.length() > 0) {
            builder.append(" WHERE ").append(selection);
        }
        if (sortOrder != null && sortOrder.length() > 0) {
            builder.append(" ORDER BY ").append(sortOrder);
        }

        if (limit > 0) {
            builder.append(" LIMIT ").append(limit);
        }

        builder.append(";");

        return db.rawQuery(builder.toString(), selectionArgs);
    }

    private int getIntQueryParameter(Uri uri, String key, final int defValue) {
        final String str = uri.getQueryParameter(key);
        if (str == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    "Integer required for " + key + " parameter but value '" + str
                            + "' was found instead.", e
            );
        }
    }

    /**
     * Path segment 1 is the id in events/<id>; UriMatcher's # only ensures digits, so a number too
     * large for a long still throws and is rethrown as IllegalArgumentException.
     */
    private long getCallId(final Uri uri) {
        try {
            return Long.parseLong(uri.getPathSegments().get(1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid call id in uri: " + uri, e);
        }
    }

    /**
     * Throws on the first key not in columnSet, so a bad key rejects the whole write before any
     * row is touched.
     */
    public static void checkForSupportedColumns(final Set<String> columnSet,
            final ContentValues values) {
        for (String column : values.keySet()) {
            if (!columnSet.contains(column)) {
                throw new IllegalArgumentException("Column '" + column + "'. is invalid.");
            }
        }
    }

    /**
     * 设置当前应用全局参数。
     *
     * @param params 要设置的全局参数。
     * @param persistent 是否为持久参数
     * @return 设置结果，provider 未创建时返回 -1。
     */
    public static int updateAppGlobalParams(ContentValues params, boolean persistent) {
        // Reads gInstance once, so the same instance is used for the whole call even if the field
        // changes.
        EventContentProvider instance = gInstance;
        if (instance == null) {
            return -1;
        }
        if (persistent) {
            synchronized (EventContentProvider.class) {
                int updatedCount = instance.persistentGlobalParams.addParams(params);
                TeemoPrivateInfoHelper.INSTANCE
                        .putInfo("global_params",
                                instance.persistentGlobalParams.toString());
                return updatedCount;
            }
        }

        synchronized (EventContentProvider.class) {
            return instance.transientGlobalParams.addParams(params);
        }
    }

    /**
     * 从当前应用全局参数中删除指定的参数。
     *
     * @param params 要删除的参数
     * @param persistent 是否为持久参数
     * @return 删除结果，参数为空时返回 0，provider 未创建时返回 -1。
     */
    public static int deleteAppGlobalParams(String[] params, boolean persistent) {
        final EventContentProvider instance = gInstance;
        if (instance == null) {
            return -1;
        }
        // An empty or null list returns 0 before taking the lock or writing out persistent params.
        if (params == null || params.length == 0) {
            return 0;
        }
        if (persistent) {
            synchronized (EventContentProvider.class) {
                int deletedCount = instance.persistentGlobalParams.removeParams(params);
                TeemoPrivateInfoHelper.INSTANCE
                        .putInfo("global_params",
                                instance.persistentGlobalParams.toString());
                return deletedCount;
            }
        }
        synchronized (EventContentProvider.class) {
            return instance.transientGlobalParams.removeParams(params);
        }
    }

    /**
     * 获取当前应用全局参数的副本。
     * <p>provider 未创建时返回空 map。
     *
     * @param persistent 是否为持久参数
     * @return the global params
     */
    public static Map<String, String> getAppGlobalParams(boolean persistent) {
        final EventContentProvider instance = gInstance;
        if (instance == null) {
            return new HashMap<>(0);
        } else {
            // The params are copied into a new map under the lock, so later changes do not show up
            // in the returned map.
            Map<String, String> resultMap = new HashMap<>(8);
            synchronized (EventContentProvider.class) {
                resultMap.putAll(
                        (persistent ? instance.persistentGlobalParams : instance.transientGlobalParams)
                                .getGlobalParams());
            }
            return resultMap;
        }
    }

    private String getDeviceInfo() {
        // At log levels below 4 the build time is measured and logged; both branches build under
        // the instance lock, so concurrent inserts build one at a time.
        if (TeemoLog.getLevel() < 4) {
            long timeStart = System.currentTimeMillis();
            String result;
            synchronized (this) {
                result = TeemoPrivateInfoHelper.INSTANCE.buildInfoJson();
            }
            TeemoLog.d(TAG, "TimeElapsed(%s):%sms", "getEventDeviceInfo",
                    (System.currentTimeMillis() - timeStart));
            return result;
        }
        synchronized (this) {
            return TeemoPrivateInfoHelper.INSTANCE.buildInfoJson();
        }
    }

    /**
     * 设置事件添加通知器，插入事件后通过它通知观察者。
     *
     * @param subject 事件添加通知器
     */
    public static void setEventAddedSubject(ObserverSubject<EventAddedObserver> subject) {
        storeEventAddedSubject(subject);
    }

    /**
     * A weak reference, so storing the subject here does not keep it alive; once it is collected,
     * inserts skip notification.
     */
    private static volatile WeakReference<ObserverSubject<EventAddedObserver>> eventAddedSubjectRef;

    private static void storeEventAddedSubject(
            final ObserverSubject<EventAddedObserver> subject) {
        eventAddedSubjectRef = new WeakReference<>(subject);
    }

    /**
     * 注入事件添加观察者。
     *
     * @return 事件添加观察者的持有者
     */
    public static ObserverOwner<EventAddedObserver> injectEventAddedObserver() {
        // The method reference works as the owner: passing it a subject stores that subject for
        // insert notifications.
        return EventContentProvider::setEventAddedSubject;
    }

    public static boolean isQueryCommand(String command) {
        // Locale.US keeps the upper-casing from depending on the device locale; a locale such as
        // Turkish would map i to a dotted capital and the WITH prefix would fail to match.
        String upper = command.trim().toUpperCase(Locale.US);
        return upper.startsWith("SELECT") || upper.startsWith("WITH") || upper
                .startsWith("PRAGMA") || upper.startsWith("EXPLAIN");
    }

    private static String executeCommand(SQLiteDatabase db, String command) {
        String upper = command.trim().toUpperCase(Locale.US);
        // executeInsert returns the new row id or -1, reported as a count of 1 or 0.
        if (upper.startsWith("INSERT")) {
            SQLiteStatement statement = db.compileStatement(command);
            try {
                final long id = statement.executeInsert();
                return EventRecordCommandJson.statement(id >= 0 ? 1 : 0);
            } finally {
                statement.close();
            }
        }
        // executeUpdateDelete returns the number of rows changed, which is reported as is.
        if (upper.startsWith("UPDATE") || upper.startsWith("DELETE")) {
            SQLiteStatement statement = db.compileStatement(command);
            try {
                return EventRecordCommandJson.statement(statement.executeUpdateDelete());
            } finally {
                statement.close();
            }
        }

        // Any other statement (such as CREATE or DROP) runs through execSQL, and -1 signals that
        // no row count is available.
        db.execSQL(command);
        return EventRecordCommandJson.statement(-1);
    }

    private static void notifyEventAdded(ObserverSubject<EventAddedObserver> subject,
            int eventAddedType) {
        // The observer passed to is the subject's delegate, not one registered observer picked out
        // here.
        final EventAddedObserver observer = subject.getObserverDelegate();
        observer.onEventAdded(eventAddedType);
    }

    private void insertIntoTestDb(String tableName, ContentValues values) {
        // The field is read once into a local, so a concurrent resetTestDBHelper cannot turn it
        // null between the check and the write.
        EventDatabaseHelper testHelper = testDatabaseHelper;
        if (testHelper == null) {
            return;
        }
        try {
            testHelper.getWritableDatabase().insert(tableName, null, values);
        } catch (Exception e) {
            TeemoLog.w(TAG, "test db insert failed: %s", e.toString());
        }
    }

    private void updateTestDb(String tableName, ContentValues values, String selection,
            String[] selectionArgs) {
        EventDatabaseHelper testHelper = testDatabaseHelper;
        if (testHelper == null) {
            return;
        }
        try {
            testHelper.getWritableDatabase().update(tableName, values, selection, selectionArgs);
        } catch (Exception e) {
            TeemoLog.w(TAG, "test db update failed: %s", e.toString());
        }
    }

    private static long querySessionId(final SQLiteDatabase db) {
        // Takes the largest session_id as the current session; DatabaseUtils.longForQuery reads
        // the first column of the first row and throws when sessions has no rows.
        return DatabaseUtils.longForQuery(db, "select session_id from sessions order by session_id " +
                "desc limit 1", null);
    }
}
