/*
 * Static helpers that other code calls to work with the event store. Device info and global params
 * are handled directly in the main process. In other processes, device info is read through the
 * provider's deviceInfo URI, and the global param call is posted to the main handler.
 * countNonPersistentEvents reads the database directly, while deleteOverflowEvents deletes through
 * the provider's events URI. buildEventValues turns an EventInfo into ContentValues ready for
 * insert.
 */
package com.renvozo.library.datafinder.db;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.compose.animation.core.StringOutlines;

import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.db.TBPSManager;
import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.datafinder.log.DataFinderLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.util.MainHandler;
import agent.BraleVioHost;
import agent.SessionInfo;

/**
 * Description: 对eventDrive事件实例的数据库增删改查的操作。
 */
public final class DataFinderStoreManager {


    /**
     * 提供上传的device info.
     */
    public static String getDeviceInfo(Application application) {
        // Stays "" when the provider query throws or returns no rows.
        String deviceInfo = "";
        // The main process builds the JSON itself, with the same fields the provider uses. Other
        // processes query the deviceInfo URI, which the provider answers with the same JSON as a
        // one-row cursor.
        if (AppUtil.isMainProcess(application)) {
            JsonUtil.JsonIgnoreErrorWrapper wrapper = JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject());
            wrapper.put("sdk_version", "1.9.3");
            wrapper.put("session_id", SessionInfo.sessionId);
            deviceInfo = wrapper.toString();
        } else {
            Cursor cursor = null;
            try {
                ContentResolver cr = application.getContentResolver();
                cursor = cr.query(getDeviceInfoUri((Context) application), null, null, null, null);
                // A null cursor makes this line throw; the Throwable handler logs it, and the
                // method returns "".
                if (cursor.moveToFirst()) {
                    deviceInfo = cursor.getString(0);
                } else {
                    DataFinderLog.INSTANCE.w("DataFinderStoreManager", "cursor move to first is failed!");
                }
            } catch (Throwable e) {
                DataFinderLog.INSTANCE.e("DataFinderStoreManager", e + "");
            } finally {
                IoUtil.close(cursor);
            }
        }
        return deviceInfo;
    }

    /**
     * 统计非永久事件数量
     */
    public static long countNonPersistentEvents(Application context) {
        SQLiteDatabase db = DataFinderDatabaseHelper.getInstance(context).getReadableDatabase();
        try {
            // Counts rows with event_persistent=0; buildEventValues always writes 0, so every row
            // built by it is counted.
            return DatabaseUtils.queryNumEntries(db, "events", "event_persistent=0", null);
        } finally {
            // The database is closed even though the helper is shared; the next get…Database call
            // on the helper reopens it.
            db.close();
        }
    }

    /**
     * 清理数据库
     */
    public static void deleteOverflowEvents(Application context, HashMap<String, Integer> eventCount) {
        // Maps an event_source value to its row threshold; an empty map does nothing.
        if (!eventCount.isEmpty()) {
            if (DataFinderLog.INSTANCE.getLevel() < 4) {
                DataFinderLog.INSTANCE.d("DataFinderStoreManager", "enter d overflow");
            }

            StringBuilder e = new StringBuilder(128);
            Iterator entryIterator = eventCount.entrySet().iterator();

            while (entryIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) entryIterator.next();
                String eventSource = (String) entry.getKey();
                int count = ((Integer) entry.getValue()).intValue();
                // The newest 60% of the threshold is kept, using integer math. For a count of 100
                // the offset is 60: if that source has more than 100 rows, every row after its 60
                // highest ids is deleted. A count of 7 gives 21/5 = 4.
                int offset = count * 3 / 5;
                e.append(count);
                e.append(" < (").append(" SELECT COUNT(").append("_id").append(") FROM ");
                e.append("events").append(" WHERE ").append("event_source").append("=");
                // The source value is spliced into the SQL unquoted, so a key "1" becomes
                // event_source=1.
                e.append(eventSource).append(" )").append(" AND ").append("_id");
                e.append(" IN (").append("SELECT ").append("_id").append(" FROM ");
                e.append("events").append(" WHERE ").append("event_source").append("=");
                e.append(eventSource).append(" ORDER BY ").append("_id").append(" DESC ");
                // In SQLite, LIMIT -1 means no limit, so only the first offset rows (the newest by
                // _id) are skipped.
                e.append(" LIMIT -1 OFFSET ( ");
                e.append(offset);
                e.append(")");
                e.append(")");
                String whereCount = e.toString();
                ContentResolver cr = context.getContentResolver();

                try {
                    // Authority and path match the provider's events pattern, so the delete runs
                    // through its events branch.
                    String authority = context.getPackageName() + ".mtdatafinder.EventDbProvider";
                    Uri uri = Uri.parse("content://" + authority + "/events");
                    // A failure for one source is logged, and the loop moves on to the next
                    // source.
                    cr.delete(uri, whereCount, (String[]) null);
                } catch (Exception ex) {
                    DataFinderLog.INSTANCE.e("DataFinderStoreManager", ex.toString());
                }

                if (DataFinderLog.INSTANCE.getLevel() < 4) {
                    DataFinderLog.INSTANCE.d("DataFinderStoreManager", whereCount);
                }

                // The buffer is cleared so each source gets its own where clause.
                e.delete(0, e.length());
            }
        }

    }

    /**
     * 添加Teemo全局参数.
     */
    public static void addGlobalParam(Application context, String key, String value) {
        // A null or empty key is ignored.
        if (!TextUtils.isEmpty(key)) {
            if (AppUtil.isMainProcess(context)) {
                TBPSManager.INSTANCE.addTeemoGlobalParams(context, key, value);
            } else {
                // Outside the main process, a runnable built from the same arguments is posted to
                // MainHandler.handler instead of calling TBPSManager here.
                MainHandler.handler.post(new BraleVioHost(context, key, value));
            }

        }
    }


    /**
     * Same authority as the provider with the "deviceInfo" path, which the provider matches to
     * EDI.
     */
    public static Uri getDeviceInfoUri(Context context) {
        return Uri.parse("content://" + StringOutlines.concat(context.getPackageName(), ".mtdatafinder.EventDbProvider") + "/deviceInfo");
    }


    /**
     * 将eventInfo类转换为sql类。
     */
    public static ContentValues buildEventValues(EventInfo event) {
        // event_id, params and device_info are set only when non-empty, so empty ones take the
        // column default ''. The provider later fills device_info for positive event types and
        // adds event_log_id. Priority and persistence are always 0.
        Integer zero = 0;
        ContentValues values = new ContentValues();
        String eventID = event.getEventId();
        if (!TextUtils.isEmpty(eventID)) {
            values.put("event_id", eventID);
        }

        values.put("event_type", Integer.valueOf(event.getEventType()));
        values.put("event_source", Integer.valueOf(event.getEventSource()));
        values.put("time", Long.valueOf(event.getTime()));
        values.put("duration", Long.valueOf(event.getDuration()));
        String params = event.getParams();
        if (!TextUtils.isEmpty(params)) {
            values.put("params", params);
        }

        params = event.getDeviceInfo();
        if (!TextUtils.isEmpty(params)) {
            values.put("device_info", params);
        }

        values.put("event_priority", zero);
        values.put("event_persistent", zero);

        return values;
    }
}
