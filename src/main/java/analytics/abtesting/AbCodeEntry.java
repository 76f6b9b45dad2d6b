/*
 * Holds one experiment code's state and converts it to and from JSON. parse reads either the
 * layout that writeTo emits (code, count, lr, et) when loadOld is true, or the newer layout
 * (ab_code, hit_count) otherwise. Since writeTo always writes the first layout, entries it stored
 * are read back with loadOld true. needsRefresh also updates lastRefresh as a side effect.
 */
package analytics.abtesting;

import com.renvozo.library.analytics.base.logging.BaseLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class AbCodeEntry {
    public int code;
    public int count;
    public int status;
    public int version;
    public long lastRefresh;
    public int type;

    public AbCodeEntry() {
        // The default status 1 is not the active value 5, so a new entry counts as inactive.
        this(0, 0, 1, 0);
    }

    public AbCodeEntry(int code, int count, int status, int type) {
        this.version = 0;
        this.lastRefresh = 0L;
        this.code = code;
        this.count = count;
        this.status = status;
        this.type = type;
    }

    /**
     * Returns null instead of throwing when the code key is missing or cannot be read as an int.
     * Every other key falls back to a default.
     */
    public static AbCodeEntry parse(JSONObject json, boolean loadOld) {
        try {
            AbCodeEntry entry = new AbCodeEntry();
            entry.status = json.optInt("status", 1);
            entry.version = json.optInt("v", 0);

            if (loadOld) {
                entry.code = json.getInt("code");
                entry.count = json.optInt("count", 0);
                entry.lastRefresh = json.optLong("lr", 0L);
                entry.type = json.optInt("et", 0);
                // In the legacy layout, experiment_type is consulted only when et is absent or 0.
                if(entry.type == 0){
                    entry.type = json.optInt("experiment_type", 0);
                }
            } else {
                entry.code = json.getInt("ab_code");
                entry.count = json.optInt("hit_count", 0);
                // The newer layout carries no refresh time, so lastRefresh stays 0 and the first
                // needsRefresh call returns true.
                entry.type = json.optInt("et", 0);
            }


            return entry;
        } catch (Exception e) {
            BaseLog.w("SI", "e", e);
            return null;
        }
    }

    public final void writeTo(JSONStringer js) {
        try {
            js
                .object()
                .key("code")
                .value(code)
                .key("v")
                .value(version)
                .key("count")
                .value(count)
                .key("et")
                .value(type)
                .key("status")
                .value(status)
                .key("lr")
                .value(lastRefresh)
                .endObject();
        } catch (JSONException e) {
            BaseLog.e("SI", "" + e);
        }
    }

    // true at most once per hour, or when the hour of day has changed since the last refresh
    public final boolean needsRefresh() {
        long current = System.currentTimeMillis();
        // The difference is absolute, so a clock set back by more than an hour also triggers a
        // refresh.
        if (Math.abs(current - lastRefresh) > 3600000L) {
            lastRefresh = current;
            return true;
        }
        // Hour buckets come from epoch milliseconds modulo one day, so they are UTC hours.
        // Example: 10:59 then 11:01 are two minutes apart, but they fall in buckets 10 and 11, so
        // this returns true.
        long delta1 = current % 86400000L;
        long delta2 = lastRefresh % 86400000L;
        boolean sameHour = (delta1 / 3600000L) == (delta2 / 3600000L);
        if (!sameHour) {
            lastRefresh = current;
            return true;
        }
        return false;
    }

    public final boolean isActive() {
        return 5 == status;
    }
}
