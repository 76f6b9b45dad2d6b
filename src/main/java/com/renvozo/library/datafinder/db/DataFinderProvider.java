/*
 * A ContentProvider exposes the events table and a device-info JSON under the authority package
 * name + ".mtdatafinder.EventDbProvider". onCreate takes the shared DataFinderDatabaseHelper,
 * registers three URI patterns and fills the whitelist of column names that writes may use. insert
 * and update on the events URI reject any key outside that whitelist. Before storing, insert adds
 * device info for positive event types and a fresh event_log_id. query returns device info as a
 * single-string cursor, one row by id, or a raw SELECT built by queryEvents with a default limit
 * of 64.
 */
package com.renvozo.library.datafinder.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Bundle;

import androidx.compose.animation.core.StringOutlines;

import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.base.utils.RandomUtil;
import com.renvozo.library.datafinder.log.DataFinderLog;

import java.util.HashSet;
import java.util.Iterator;

import agent.SessionInfo;
import agent.StringCursor;

public class DataFinderProvider extends ContentProvider {
    public DataFinderDatabaseHelper databaseHelper;
    /**
     * Whitelist checked by insert and update; it is filled in onCreate, so any key not listed
     * there, including session_id and geo_location_info, makes those calls throw.
     */
    public final HashSet validColumns = new HashSet(32);
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // URI match codes: events table, single event, device info
    private static final int ET = 1;
    private static final int ETI = 2;
    private static final int EDI = 4;

    @Override
    public final boolean onCreate() {
        databaseHelper = DataFinderDatabaseHelper.getInstance(getContext());
        // Must match the authority DataFinderStoreManager builds; otherwise its content URIs do
        // not resolve to this provider.
        String auth = StringOutlines.concat(getContext().getPackageName(), ".mtdatafinder.EventDbProvider");
        uriMatcher.addURI(auth, "events", ET);
        // "#" matches only a numeric segment, so events/12 maps to ETI, while events/abc matches
        // nothing.
        uriMatcher.addURI(auth, "events/#", ETI);
        uriMatcher.addURI(auth, "deviceInfo", EDI);

        this.validColumns.add("_id");
        this.validColumns.add("event_id");
        this.validColumns.add("event_type");
        this.validColumns.add("event_source");
        this.validColumns.add("time");
        this.validColumns.add("duration");
        this.validColumns.add("params");
        this.validColumns.add("device_info");
        this.validColumns.add("event_persistent");
        this.validColumns.add("event_log_id");
        this.validColumns.add("event_priority");
        this.validColumns.add("switch_state");
        this.validColumns.add("permission_state");
        this.validColumns.add("bssid");

        return true;
    }

    @Override
    public final String getType(Uri uri) {
        // The deviceInfo URI has no MIME type here and throws just as an unmatched URI does.
        int match = this.uriMatcher.match(uri);
        switch (match) {
            case ETI:
                return "vnd.android.cursor.item/events";
            case ET:
                return "vnd.android.cursor.dir/events";
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            return null;
        }
        int match = this.uriMatcher.match(uri);
        Uri newUri = null;
        long insertedCallLogId;
        try {
            switch (match) {
                case ET:
                    // ContentValues.getAsInteger returns null when event_type is missing or not
                    // convertible, and unboxing it then throws a NullPointerException, which the
                    // SQLiteFullException handler does not catch.
                    int eventType = values.getAsInteger("event_type");
                    // Device info is added only for positive event types that lack one; an
                    // event_type of 0 keeps the column default ''.
                    if (eventType > 0 && !values.keySet().contains("device_info")) {
                        values.put("device_info", getEventDeviceInfo());
                    }
                    SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
                    HashSet allowedKeys = this.validColumns;
                    Iterator keyIterator = values.keySet().iterator();
                    String key;
                    // Each key is checked against validColumns. The insert is reached only after
                    // every key passes; the first unknown key leaves the loop and reaches the
                    // throw below. device_info has already been added at this point, and
                    // event_log_id is added after the check.
                    do {
                        if (!keyIterator.hasNext()) {
                            // Any event_log_id supplied by the caller is overwritten here.
                            values.put("event_log_id", Long.valueOf(RandomUtil.getHighAppLifeRandomIntAndIncreaseId()));
                            insertedCallLogId = db.insert("events", null, values);
                            // SQLiteDatabase.insert returns -1 on failure, so only a positive row
                            // id yields a URI; otherwise null is returned.
                            if (insertedCallLogId > 0L) {
                                newUri = ContentUris.withAppendedId(uri, insertedCallLogId);
                            }
                            return newUri;
                        }
                        key = (String) keyIterator.next();
                    } while (allowedKeys.contains(key));

                    throw new IllegalArgumentException("Column '" + key + "'. is invalid.");
                case ETI:
                    throw new UnsupportedOperationException("Teemo does not support insert for " + uri);
                default:
                    // Unmatched URIs, including deviceInfo, are logged and end with a null return.
                    DataFinderLog.INSTANCE.w("DataFinderProvider", "unknown ecp i type %d", match);
            }
        } catch (SQLiteFullException ex) {
            DataFinderLog.INSTANCE.e("DataFinderProvider", "full-" + ex);
        }

        return newUri;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        // No custom methods are handled; every call returns null.
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = this.uriMatcher.match(uri);
        switch (match) {
            case ETI:
                throw new UnsupportedOperationException("Teemo does not support delete for " + uri);
            default:
                DataFinderLog.INSTANCE.w("DataFinderProvider", "unknown ecp d type %d", match);
                return 0;
            case ET:
                SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
                int count = 0;
                // Below log level 4 the deleted count is also logged; both branches run the same
                // delete. The selection is passed as is, and a null selection deletes every row.
                if (DataFinderLog.INSTANCE.getLevel() < 4) {
                    count = db.delete("events", selection, selectionArgs);
                    DataFinderLog.INSTANCE.d("DataFinderProvider", selection + "deleted:" + count);
                    return count;
                } else {
                    return db.delete("events", selection, selectionArgs);
                }
        }
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = this.uriMatcher.match(uri);
        switch (match) {
            case ETI:
                throw new UnsupportedOperationException("Teemo does not support update for " + uri);
            default:
                DataFinderLog.INSTANCE.w("DataFinderProvider", "unknown ecp u type %d", match);
                return 0;
            case ET:
                SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
                HashSet allowedKeys = this.validColumns;
                Iterator keyIterator = values.keySet().iterator();

                String key;
                do {
                    if (!keyIterator.hasNext()) {
                        // Reached only when every key is whitelisted; returns the number of rows
                        // changed.
                        return db.update("events", values, selection, selectionArgs);
                    }

                    key = (String) keyIterator.next();
                } while (allowedKeys.contains(key));

                throw new IllegalArgumentException("Column '" + key + "'. is invalid.");
        }
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = this.uriMatcher.match(uri);
        String limitParam;
        switch (match) {
            case EDI:
                // Builds the same JSON as getEventDeviceInfo, without taking the lock, and returns
                // it as a single-value cursor.
                JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject());
                wrapper.put("sdk_version", "1.9.3");
                wrapper.put("session_id", SessionInfo.sessionId);
                return new StringCursor(wrapper.toString());
            case ETI:
                long id;
                try {
                    // Segment 1 is the number after "events/". The matcher guarantees digits, but
                    // a value too large for a long still fails to parse and is reported as
                    // IllegalArgumentException.
                    id = Long.parseLong(uri.getPathSegments().get(1));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Invalid call id in uri: " + uri, e);
                }

                // The caller's selection and selectionArgs are ignored here; limit -1 means
                // queryEvents adds no LIMIT clause.
                return this.queryEvents("_id=" + id, (String[]) null, sortOrder, -1);
            case ET:
                limitParam = uri.getQueryParameter("limit");
                // With no "limit" parameter, 64 rows are returned; ?limit=10 gives LIMIT 10, and a
                // limit of 0 or less removes the clause entirely.
                int limit = 64;
                if (limitParam != null) {
                    try {
                        limit = Integer.parseInt(limitParam);
                    } catch (NumberFormatException e) {
                        String msg = "Integer required for limit parameter but value '" + limitParam + "' was found instead.";
                        throw new IllegalArgumentException(msg, e);
                    }
                }

                // The projection is never passed on, so all columns are returned.
                return this.queryEvents(selection, selectionArgs, sortOrder, limit);
            default:
                String msg = "Teemo does not support URL " + uri;
                throw new IllegalArgumentException(msg);
        }

    }

    /**
     * Concatenates the SQL, inserting selection and sortOrder verbatim, and binds selectionArgs to
     * the "?" placeholders in the selection. For example, selection "event_type=?", sortOrder "_id
     * ASC" and limit 64 give "SELECT * FROM events WHERE event_type=? ORDER BY _id ASC LIMIT 64;".
     */
    public final Cursor queryEvents(String selection, String[] selectionArgs, String sortOrder, int limit) {
        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        StringBuilder sql = new StringBuilder("SELECT * FROM ");
        sql.append("events");
        if (selection != null && selection.length() > 0) {
            sql.append(" WHERE ");
            sql.append(selection);
        }

        if (sortOrder != null && sortOrder.length() > 0) {
            sql.append(" ORDER BY ");
            sql.append(sortOrder);
        }

        if (limit > 0) {
            sql.append(" LIMIT ");
            sql.append(limit);
        }

        sql.append(";");
        return db.rawQuery(sql.toString(), selectionArgs);
    }

    public final String getEventDeviceInfo() {
        // Below log level 4 the build is timed and the elapsed milliseconds are logged; both
        // branches return the same string.
        if (DataFinderLog.INSTANCE.getLevel() < 4) {
            long start = System.currentTimeMillis();
            String deviceInfo;
            // Built under this provider's monitor, so concurrent inserts that need device info
            // build it one at a time.
            synchronized (this) {
                JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject());
                wrapper.put("sdk_version", "1.9.3");
                wrapper.put("session_id", SessionInfo.sessionId);
                deviceInfo = wrapper.toString();
            }

            DataFinderLog.INSTANCE.d("DataFinderProvider", "TimeElapsed(%s):%sms", "getEventDeviceInfo", System.currentTimeMillis() - start);
            return deviceInfo;
        } else {
            synchronized (this) {
                JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject());
                wrapper.put("sdk_version", "1.9.3");
                wrapper.put("session_id", SessionInfo.sessionId);
                return wrapper.toString();
            }
        }
    }
}
