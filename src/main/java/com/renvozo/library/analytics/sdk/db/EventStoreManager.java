/*
 * Stores and reads analytics data through the app's own event content provider: event rows,
 * sessions, trace info, app global params and geo location, each behind its own URI. Event rows
 * are built from an EventInfo plus process-wide switch, permission and bssid state, which the
 * static setters must set before the inserts that should carry it. Global-param writes call
 * EventContentProvider's static methods directly in the main process. Otherwise they fall back to
 * a ContentResolver call posted on the JobEngine scheduler thread. Any unencrypted change then
 * refreshes the global-params cache on that same thread. Failures are logged and returned as -1,
 * 0, null or an empty result instead of being thrown.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.compose.animation.core.StringOutlines;

import com.renvozo.library.analytics.base.db.TBPSManager;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.base.utils.GsonHelper;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.base.utils.RandomUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.trace.TraceInfo;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.HashMap;
import java.util.Map;

import analytics3.GlobalParamsCache;

public final class EventStoreManager {

    private static final String TAG = "EventStoreManager";
    /**
     * Switch and permission states are only written into rows inserted with isAppInfoUpdate true;
     * they stay null until setSwitchAndPermissions runs.
     */
    private static String switchState;
    private static String permissionState;
    /**
     * Starts as a single space, and setBssid restores that space for null or empty input, so every
     * built event row carries a bssid column, " " when nothing else was set.
     */
    private static String bssid = " ";

    //Suppress default constructor for noninstantiability
    private EventStoreManager() {
        throw new UnsupportedOperationException();
    }

    public static long insert(Context context, EventInfo entry) {
        return insert(context, entry, false);
    }

    public static long insert(Context context, EventInfo entry, boolean isAppInfoUpdate) {
        return insert(context, entry, isAppInfoUpdate, 0);
    }

    /**
     * Returns the new row id parsed from the second path segment of the URI the provider returns
     * (events/<id>); a null URI, an empty segment, an unparsable number or any thrown exception
     * all give -1.
     */
    public static long insert(Context context, EventInfo entry, boolean isAppInfoUpdate, int eventAddedType) {
        ContentResolver resolver = context.getContentResolver();
        long id;
        try {
            final ContentValues contentValues = buildEventValues(entry, isAppInfoUpdate);
            // Added after buildEventValues so every insert carries the added-type marker,
            // including the default 0 from the shorter overloads.
            contentValues.put("_tm_event_added_type", eventAddedType);

            Uri uri = resolver.insert(buildEventsUri(context), contentValues);
            if (uri == null) {
                id = -1;
            } else {
                String strId = uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(strId)) {
                    id = -1;
                } else {
                    id = Long.parseLong(strId);
                }
            }
        } catch (Exception e) {
            TeemoLog.e(TAG, e.toString());
            return -1;
        }
        return id;
    }

    private static void putLong(ContentValues contentValues, String colName, long value) {
        contentValues.put(colName, value);

    }

    private static void putInt(ContentValues contentValues, String colName, int value) {
        contentValues.put(colName, value);
    }

    /**
     * Skips null and "" but keeps whitespace-only strings, which is how the single-space bssid
     * still gets stored.
     */
    private static void putIfNotEmpty(ContentValues contentValues, String colName, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        contentValues.put(colName, value);
    }


    /**
     * Maps one EventInfo to event-table columns; event_id, params and device_info are left out
     * when empty, while type, source, time and duration are always set.
     */
    private static ContentValues buildEventValues(EventInfo entry, boolean isAppInfoUpdate) {
        ContentValues contentValues = new ContentValues();
        putIfNotEmpty(contentValues, "event_id", entry.getEventId());
        contentValues.put("event_type", entry.getEventType());
        contentValues.put("event_source", entry.getEventSource());
        putLong(contentValues, "time", entry.getTime());
        putLong(contentValues, "duration", entry.getDuration());
        putIfNotEmpty(contentValues, "params", entry.getParams());
        putIfNotEmpty(contentValues, "device_info", entry.getDeviceInfo());

        // The lifecycle events app_start and app_end get priority 1, and every other id gets 0.
        int priority = 0;
        if (entry.getEventId().equals("app_start") || entry.getEventId().equals("app_end")) {
            priority = 1;
        }
        putInt(contentValues, "event_priority", priority);
        // Rows marked persistent (app_start, app_end, log_delete) are excluded from the pruning in
        // deleteOutdated, so they survive when the table exceeds capacity.
        switch (entry.getEventId()) {
            case "app_start":
            case "app_end":
            case "log_delete":
                putInt(contentValues, "event_persistent", 1);
                break;
            default:
                putInt(contentValues,"event_persistent",0);
        }

        // Only inserts flagged as app-info updates carry the last switch and permission states;
        // update() always passes false, so updating a row never writes these columns.
        if (isAppInfoUpdate) {
            if (null != switchState) {
                putIfNotEmpty(contentValues, "switch_state", switchState);
            }
            if (null != permissionState) {
                putIfNotEmpty(contentValues, "permission_state", permissionState);
            }
        }

        if (null != bssid && bssid.length() > 0) {
            putIfNotEmpty(contentValues, "bssid", bssid);
        }

        return contentValues;
    }

    public static void setSwitchAndPermissions(String switchStates, String permissionStates) {
        EventStoreManager.switchState = switchStates;
        EventStoreManager.permissionState = permissionStates;
    }


    public static String getSwitchStates() {
        return switchState;
    }


    public static void setBssid(String bssid) {
        if (TextUtils.isEmpty(bssid)) {
            EventStoreManager.bssid = " ";
        } else {
            EventStoreManager.bssid = bssid;
        }
    }

    /**
     * Matches the row by _id and rewrites it with freshly built values; returns the number of rows
     * changed, or 0 on failure.
     */
    public static int update(Context context, long id, EventInfo entry) {
        return update(context, entry, "_id=?", new String[]{String.valueOf(id)});
    }

    public static int update(Context context, EventInfo entry, String selection, String[] selectionArgs) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = buildEventValues(entry, false);
        if (contentValues.size() == 0) {
            TeemoLog.e(TAG, "In update method，The contentValues size is zero");
            return 0;
        }
        try {
            return resolver.update(buildEventsUri(context), contentValues, selection, selectionArgs);
        } catch (Exception e) {
            TeemoLog.e(TAG, e.toString());
            return 0;
        }
    }

    /**
     * Returns the provider's cursor, or null if the call throws; a non-null cursor belongs to the
     * caller, who must close it.
     */
    public static Cursor query(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            return contentResolver.query(buildEventsUri(context), projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            TeemoLog.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * The five URI builders share one authority expression and differ only in the last path
     * segment, which selects the table the provider works on.
     */
    private static Uri buildEventsUri(Context context) {
        return Uri.parse("content://" + StringOutlines.concat(context.getPackageName(), ".analytics.EventDbProvider") + "/events");
    }

    private static Uri buildTraceInfoUri(Context context) {
        return Uri.parse("content://" + StringOutlines.concat(context.getPackageName(), ".analytics.EventDbProvider") + "/traceinfo");
    }

    private static Uri buildSessionsUri(Context context) {
        return Uri.parse("content://" + StringOutlines.concat(context.getPackageName(), ".analytics.EventDbProvider") + "/sessions");
    }

    private static Uri buildAppGlobalParamsUri(Context context) {
        return Uri.parse("content://" + StringOutlines.concat(context.getPackageName(), ".analytics.EventDbProvider") + "/appglobalparams");
    }

    private static Uri buildGeoLocationInfoUri(Context context) {
        return Uri.parse("content://" + StringOutlines.concat(context.getPackageName(), ".analytics.EventDbProvider") + "/geolocationinfo");
    }

    /**
     * A negative id returns 0 without calling the provider, so passing the -1 from a failed insert
     * deletes nothing.
     */
    public static int delete(Context context, long id) {
        if (id < 0) {
            return 0;
        }
        return delete(context, "_id=?", new String[]{String.valueOf(id)});
    }

    public static int delete(Context context, String selection, String[] selectionArgs) {
        ContentResolver resolver = context.getContentResolver();
        try {
            return resolver.delete(buildEventsUri(context), selection, selectionArgs);
        } catch (Exception e) {
            TeemoLog.e(TAG, e.toString());
            return 0;
        }
    }

    /**
     * 事件数超过容量时，删除较旧的 event_persistent 为 0 的数据
     *
     * @param context using to get ContentResolver
     * @return int deleted count
     */
    public static int deleteOutdated(Context context) {
        // Capacity is 30 in a test environment and 2000 otherwise, and three fifths of it is kept.
        // With 2000, the where clause only matches once the table holds more than 2000 rows. The
        // non-persistent rows, sorted newest first, then skip their first 1200 (LIMIT -1 means no
        // limit). So with 2500 rows, 2300 of them non-persistent, the oldest 1100 are deleted. In
        // test mode the offset is 18.
        TeemoContext teemoContext = TeemoContext.instance();
        final int eventPoolCapacity = teemoContext != null && teemoContext.isTestEnvironment() ? 30 : 2000;
        String where = eventPoolCapacity + " < ( SELECT COUNT(_id) FROM events) AND _id IN (SELECT _id FROM events WHERE " + "event_persistent" + "=0 ORDER BY _id DESC  LIMIT -1 OFFSET (" + (eventPoolCapacity * 3 / 5) + "))";
        TeemoLog.d(TAG, where);
        return delete(context, where, null);
    }

    /**
     * Rewrites session_value of the row whose session_id equals id in the sessions table; returns
     * the rows changed, or 0 on failure.
     */
    public static int update(Context context, long id, String sessionValue) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("session_value", sessionValue);

        try {
            return resolver.update(buildSessionsUri(context), contentValues, "session_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            TeemoLog.e(TAG, e.toString());
            return 0;
        }
    }

    /**
     * Uses the same id parsing as the event insert: the second path segment of the returned URI,
     * or -1 on a null URI or any failure.
     */
    public static long insert(Context context, String sessionValue) {
        ContentResolver resolver = context.getContentResolver();
        long id;
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("session_value", sessionValue);
            Uri uri = resolver.insert(buildSessionsUri(context), contentValues);
            if (uri == null) {
                id = -1;
            } else {
                String strId = uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(strId)) {
                    id = -1;
                } else {
                    id = Long.parseLong(strId);
                }
            }
        } catch (Exception e) {
            TeemoLog.e(TAG, e.toString());
            return -1;
        }

        return id;
    }

    /**
     * Runs a test database command and always returns a string. A missing context, a blank
     * command, a null provider result or an empty response each come back as an error string from
     * EventRecordCommandJson.error, not as an exception.
     */
    public static String executeEventRecordCommand(Context context, String command) {
        if (context == null) {
            return EventRecordCommandJson.error("app context is unavailable");
        }
        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(command.trim())) {
            return EventRecordCommandJson.error("empty command");
        }
        TeemoContext teemoContext = TeemoContext.instance();
        EventContentProvider provider = EventContentProvider.gInstance;
        // In the main process with a live provider instance, the command runs directly. Elsewhere
        // it reaches the provider through ContentResolver.call with method test_db_exec, the
        // command under test_db_cmd and the answer read from test_db_result.
        if (teemoContext != null && teemoContext.isMainProcess() && provider != null) {
            return provider.executeEventRecordCommand(command);
        }

        ContentResolver resolver = context.getContentResolver();
        try {
            Bundle extras = new Bundle();
            extras.putString("test_db_cmd", command);
            Bundle result = resolver.call(buildEventsUri(context),
                    "test_db_exec", null, extras);
            if (result == null) {
                return EventRecordCommandJson.error("event record provider result is empty");
            }
            String response = result.getString("test_db_result");
            if (TextUtils.isEmpty(response)) {
                return EventRecordCommandJson.error("event record provider response is empty");
            }
            return response;
        } catch (Exception e) {
            return EventRecordCommandJson.error(String.valueOf(e.getMessage()));
        }
    }

    public static void updateAppGlobalParams(final Context context, final boolean isEncrypt, final ContentValues contentValues) {
        if (null == contentValues) {
            return;
        }
        TeemoContext instance = TeemoContext.instance();
        // -1 means the params were not handled in this process: it stays -1 outside the main
        // process, and a provider result of -1 or less also falls through to the posted resolver
        // path.
        int result = -1;
        if (null != instance && instance.isMainProcess()) {
            result = EventContentProvider.updateAppGlobalParams(contentValues, isEncrypt);
        }
        if (result <= -1) {
            // The fallback runs later on the scheduler thread and reads the same ContentValues
            // object, so the caller must not change it after this call.
            JobEngine.scheduler().post(() -> updateAppGlobalParamsInDb(context, contentValues, isEncrypt));
        } else if (!isEncrypt && result > 0) {
            notifyDataChanged(context);
        }
    }

    private static void updateAppGlobalParamsInDb(final Context context, ContentValues contentValues, final boolean isEncrypt) {
        try {
            final ContentResolver resolver = context.getContentResolver();
            // The encryption flag is sent as the selection string "true" or "false"; the delete
            // and query below use the same convention.
            int result = resolver.update(buildAppGlobalParamsUri(context), contentValues, String.valueOf(isEncrypt), null);
            if (!isEncrypt && result > 0) {
                notifyDataChanged(context);
            }
        } catch (Exception e) {
            TeemoLog.e(TAG, "", e);
        }
    }

    /**
     * Mirrors updateAppGlobalParams: a direct delete in the main process, otherwise a posted
     * resolver delete with the keys as selection args, refreshing the cache only for unencrypted
     * changes.
     */
    public static void deleteAppGlobalParams(final Context context, final boolean isEncrypt, final String[] keys) {
        if (null == keys) {
            return;
        }

        TeemoContext instance = TeemoContext.instance();
        int result = -1;
        if (null != instance && instance.isMainProcess()) {
            result = EventContentProvider.deleteAppGlobalParams(keys, isEncrypt);
        }

        if (result <= -1) {
            JobEngine.scheduler().post(() -> deleteAppGlobalParamsInDb(context, isEncrypt, keys));
        } else if (!isEncrypt && result > 0) {
            notifyDataChanged(context);
        }
    }


    /**
     * Chooses the path with AppUtil.isMainProcess rather than TeemoContext; outside the main
     * process the add is deferred to the scheduler thread. Empty keys are ignored.
     */
    public static void addTeemoGlobalParams(final Context context, final String key, final String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (AppUtil.isMainProcess(context)) {
            TBPSManager.INSTANCE.addTeemoGlobalParams(context, key, value);
        } else {
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    TBPSManager.INSTANCE.addTeemoGlobalParams(context, key, value);
                }
            });
        }
    }

    private static void deleteAppGlobalParamsInDb(Context context, boolean isEncrypt, String[] keys) {
        try {
            ContentResolver resolver = context.getContentResolver();
            int result = resolver.delete(buildAppGlobalParamsUri(context), String.valueOf(isEncrypt), keys);

            if (!isEncrypt && result > 0) {
                notifyDataChanged(context);
            }
        } catch (Exception e) {
            TeemoLog.e(TAG, "", e);
        }
    }

    /**
     * Outside the main process, the first column of the first returned row holds the whole map as
     * a JSON string, which GsonHelper.toHashMap converts.
     */
    public static Map<String, String> getAppGlobalParams(TeemoContext instance, Context context, boolean isEncrypt) {
        if (null != instance && instance.isMainProcess()) {
            return EventContentProvider.getAppGlobalParams(isEncrypt);
        } else {
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = resolver.query(buildAppGlobalParamsUri(context), null, String.valueOf(isEncrypt), null, null);
                if (cursor.moveToFirst()) {
                    String strMapJson = cursor.getString(0);
                    if (!TextUtils.isEmpty(strMapJson)) {
                        return GsonHelper.toHashMap(strMapJson);
                    }
                } else {
                    TeemoLog.w(TAG, "cursor move to first is failed!");
                }
            } catch (Throwable e) {
                TeemoLog.e(TAG, e.getMessage());
            } finally {
                // The cursor is closed on every path, including after an early return of the
                // parsed map.
                IoUtil.close(cursor);
            }
            // An empty cursor, empty JSON or any thrown error ends here with an empty, mutable
            // map, never null.
            return new HashMap<>(0);
        }
    }

    @Deprecated
    public static void setGeoLocationInfo(Context context, GeoLocationInfo geoInfo) {
        if (geoInfo == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            ContentValues contentValues = new ContentValues();
            // All seven fields are copied, nulls included, without the length limits
            // GeoLocationInfo applies to its JSON; the update has no selection.
            geoInfo.fillContentValues(contentValues);

            resolver.update(buildGeoLocationInfoUri(context), contentValues, null, null);
        } catch (Exception e) {
            TeemoLog.e(TAG, "", e);
        }
    }

    /**
     * 写入追踪信息（trace info），数据直接更新到数据库，不做任何更改。
     * tiType 或 tiJsonValue 为 null 时不写入。
     *
     * @param tiType
     * @param tiJsonValue
     * @param eventSource  事件来源
     * @param isEncryption
     * @param fc
     */
    public static void beginTraceInfo(Context context, String tiType, String tiJsonValue, String eventSource, boolean isEncryption, int fc) {
        if (tiType == null || tiJsonValue == null) {
            TeemoLog.d(TAG, "ti input params null");
            return;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            // The TraceInfo is sent through update with no selection rather than insert.
            final TraceInfo traceInfo = new TraceInfo(null, tiType, tiJsonValue, eventSource, 0, isEncryption, fc);
            contentResolver.update(buildTraceInfoUri(context), traceInfo.wrapperContentValues(), null, null);
        } catch (Exception e) {
            TeemoLog.e(TAG, e.toString());
        }
    }

    public static int endTraceInfo(Context context, boolean clearAll, String... tiType) {
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            // With clearAll the selection is the literal clear_all, and the types are passed as
            // selection args; returns the provider's delete count, or 0 on failure.
            return contentResolver.delete(buildTraceInfoUri(context), clearAll ? "clear_all" : null, tiType);
        } catch (Exception e) {
            TeemoLog.e(TAG, e.toString());
        }
        return 0;
    }

    private static void notifyDataChanged(Context context) {
        // The refresh always runs on the scheduler thread: inline when already there, otherwise
        // posted as an ActionRunnable of type 0, which calls refreshGlobalParams.
        if (Thread.currentThread() == JobEngine.scheduler().getSchedulerThread()) {
            GlobalParamsCache.refreshGlobalParams();
        } else {
            JobEngine.scheduler().post(new ActionRunnable(GlobalParamsCache.INSTANCE,0));
        }
    }

    public static long generateEventLogId() {
        return RandomUtil.getHighAppLifeRandomIntAndIncreaseId();
    }

    public static long getEventsCount(Context context) {
        return getEventsCount(context, null, null);
    }

    public static long getEventsCount(Context context, String where, String[] whereArgs) {
        // Counts rows by opening the database directly through EventDatabaseHelper instead of
        // going through the provider; a null where counts all events, and any error yields 0.
        SQLiteDatabase db = EventDatabaseHelper.getInstance(context).getReadableDatabase();
        long count = 0;
        try {
            count = DatabaseUtils.queryNumEntries(db, "events", where, whereArgs);
        } catch (Throwable e) {
            TeemoLog.e(TAG, ""+e);
        }
        return count;
    }
}
