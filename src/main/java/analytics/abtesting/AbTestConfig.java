/*
 * Keeps one store's experiment-code list and decides, per request, which code a caller enters.
 * enterCodes is the main path: it extends or resets the expiry window, finds the first stored
 * entry matching a tested code or else the default code, counts the hit and reports four flags.
 * isExpired and reset support it. The static buildPayloads turns a store's entries plus optional
 * predefined entries into four JSON strings and uses writeMeta for the shared trailer keys. The
 * instance methods synchronize on the object, so counts and timestamps change under one lock.
 */
package analytics.abtesting;

import android.os.Build;

import com.renvozo.library.analytics.base.logging.BaseLog;

import org.json.JSONException;
import org.json.JSONStringer;

public abstract class AbTestConfig {
    public String[] cachedResults;
    public AbCodeEntry[] codes;
    public boolean enabled;

    /**
     * Time in milliseconds of the last use or reset; isExpired measures from here.
     */
    public long lastUpdateTime;
    /**
     * Expiry window in milliseconds; zero or less disables expiry.
     */
    public long timeout;

    public volatile boolean ready;

    public AbTestConfig() {
        this.enabled = true;
        this.cachedResults = new String[2];
        this.codes = new AbCodeEntry[0];
        this.lastUpdateTime = 0L;
        this.timeout = 0L;
        this.ready = true;
    }

    public final synchronized boolean hasTimeout() {
        return timeout > 0;
    }

    public final synchronized boolean isExpired() {
        // Example: with timeout 60000 and lastUpdateTime 90000 ms ago, the config is expired. With
        // timeout 0 this is never true.
        if (hasTimeout() && (System.currentTimeMillis() - lastUpdateTime) > timeout) {
            //expired
            return true;
        }
        return false;
    }

    public final synchronized void reset() {
        if (codes != null) {
            for (AbCodeEntry entry : codes) {
                // Zeroing lastRefresh makes the next needsRefresh call on each entry return true,
                // because the gap from 0 exceeds an hour.
                entry.count = 0;
                entry.lastRefresh = 0;
            }
        }
        // Restarts the expiry window, so a config that was just reset is not expired again at
        // once.
        lastUpdateTime = System.currentTimeMillis();
        enabled = true;
    }

    /**
     * Each stringer must have an open object and no pending key, which means calling this after
     * the array is closed and before endObject. A JSONException stops only the remaining keys for
     * that stringer.
     */
    public static void writeMeta(AbCodeStore storage, JSONStringer... stringer) {
        for (JSONStringer str : stringer) {
            if (str == null) {
                continue;
            }
            try {
                str.key("last_access").value(storage.lastUpdateTime);
                str.key("timeout").value(storage.timeout);
                str.key("version").value("7.12.4");
            } catch (JSONException e) {
                //skip this stringer
            }
        }
    }

    /**
     * @return activePayload, inactivePayload, activePayloadFilteredByType, inactivePayloadFilteredByType
     */
    public static String[] buildPayloads(AbCodeStore storage,
                                         PredefinedData meta) {
        // All four documents have the shape {ab_codes: [...], last_access, timeout, version}. When
        // a store is given, the active one also gets dm and a_v.
        JSONStringer activePayloadJs = new JSONStringer();
        JSONStringer inactivePayloadJs = new JSONStringer();
        JSONStringer activePayloadJsFilteredByType = new JSONStringer();
        JSONStringer inactivePayloadJsFilteredByType = new JSONStringer();
        String activePayload;
        String inactivePayload;
        String activePayloadFilteredByType;
        String inactivePayloadFilteredByType;
        try {
            //start empty array
            activePayloadJs
                .object()
                .key("ab_codes")
                .array();
            inactivePayloadJs
                .object()
                .key("ab_codes")
                .array();
            activePayloadJsFilteredByType
                .object()
                .key("ab_codes")
                .array();
            inactivePayloadJsFilteredByType
                .object()
                .key("ab_codes")
                .array();

            //append ab_codes
            if (storage != null && storage.codes != null) {
                // Every store entry goes into the full list. Entries whose status is not 5 are
                // also copied to the inactive list, and type 3 entries are mirrored into the
                // filtered lists. Example: an entry with type 3 and status 1 appears in all four
                // documents.
                for (int i = 0; i < storage.codes.length; i++) {
                    AbCodeEntry entry = storage.codes[i];
                    entry.writeTo(activePayloadJs);
                    if (entry.type == 3) {
                        entry.writeTo(activePayloadJsFilteredByType);
                    }
                    if (entry.isActive()) {
                        //do nothing
                    } else {
                        entry.writeTo(inactivePayloadJs);
                        if (entry.type == 3) {
                            entry.writeTo(inactivePayloadJsFilteredByType);
                        }
                    }
                }
            }
            // Predefined entries go only into the two unfiltered lists, whatever their type.
            if (meta != null && meta.codes != null) {
                for (int i = 0; i < meta.codes.length; ++i) {
                    meta.codes[i].writeTo(activePayloadJs);
                    if (meta.codes[i].isActive()) {
                        //do nothing
                    } else {
                        meta.codes[i].writeTo(inactivePayloadJs);
                    }
                }
            }

            activePayloadJs.endArray();
            inactivePayloadJs.endArray();
            activePayloadJsFilteredByType.endArray();
            inactivePayloadJsFilteredByType.endArray();

            //append meta data
            if (storage != null) {
                // The store's metadata takes precedence; the predefined data's timestamps are used
                // only when no store is given.
                writeMeta(storage, activePayloadJs, inactivePayloadJs, activePayloadJsFilteredByType, inactivePayloadJsFilteredByType);
                activePayloadJs.key("dm").value(Build.MODEL);
                activePayloadJs.key("a_v").value(storage.versionName);
            } else if (meta != null) {
                JSONStringer[] all = {activePayloadJs, inactivePayloadJs, activePayloadJsFilteredByType, inactivePayloadJsFilteredByType};
                for (JSONStringer str : all) {
                    if (str == null) {
                        continue;
                    }
                    try {
                        str.key("last_access").value(meta.lastUpdateTime);
                        str.key("timeout").value(meta.timeout);
                        str.key("version").value("7.12.4");
                    } catch (Exception ignored) {
                        //skip this stringer
                    }
                }
            }
            //end object
            activePayloadJs.endObject();
            inactivePayloadJs.endObject();
            activePayloadJsFilteredByType.endObject();
            inactivePayloadJsFilteredByType.endObject();

            activePayload = activePayloadJs.toString();
            inactivePayload = inactivePayloadJs.toString();
            activePayloadFilteredByType = activePayloadJsFilteredByType.toString();
            inactivePayloadFilteredByType = inactivePayloadJsFilteredByType.toString();
        } catch (JSONException e) {
            BaseLog.w("AD", "", e);
            activePayload = null;
            inactivePayload = null;
            activePayloadFilteredByType = null;
            inactivePayloadFilteredByType = null;
        }

        return new String[]{activePayload, inactivePayload, activePayloadFilteredByType, inactivePayloadFilteredByType};
    }

    /**
     * Looks up the tested codes, then the default code, among the stored entries and
     * writes the matched code into the first slot of the out array.
     */
    public final synchronized boolean[] enterCodes(int default_code, int codes_in_test[], int[] unhandled_ips, boolean dry_run) {
        // With an empty out array, a local one-slot array is used so that writing the matched code
        // still has a slot.
        if (unhandled_ips.length < 1) {
            unhandled_ips = new int[]{default_code};
        }
        // With no stored entries nothing can match: all four flags are false and the expiry window
        // is left untouched.
        if (codes == null || codes.length == 0) {
            return new boolean[4];
        }
        boolean rotated = false;

        // A dry run neither resets nor extends the expiry window. Otherwise an expired config is
        // reset, and rotated records this so it can be reported when nothing matches.
        if (!dry_run) {
            if (isExpired()) {
                //reset if expired
                reset();
                rotated = true;
            } else { //else
                lastUpdateTime = System.currentTimeMillis();
                enabled = true;
            }
        }

        // Tested codes are tried in caller order and win over the default code; the first stored
        // match ends the search. Example: tested {7, 8} against stored {8, 7} enters 7.
        for (int k = 0; k < codes_in_test.length; k++) {
            for (int j = 0; j < codes.length; j++) {
                if (codes[j].code == codes_in_test[k]) {
                    unhandled_ips[0] = codes_in_test[k];
                    if (dry_run) { //是预览请求 hit
                        return new boolean[]{true, false, false, false};
                    }

                    // Active entries are reported as entered without being counted.
                    if (codes[j].isActive()) { //如果被激活了
                        return new boolean[]{true, false, true, false};
                    }

                    // The flags are: matched; first hit (count just became 1, so the entry should
                    // be saved); entered; and whether needsRefresh fired, which also updates the
                    // entry's lastRefresh.
                    codes[j].count += 1;
                    boolean should_store = codes[j].count == 1; //刷新存储
                    return new boolean[]{true, should_store, true, codes[j].needsRefresh()};
                }
            }
        }

        for (int i = 0; i < codes.length; ++i) {
            if (codes[i].code == default_code) {
                unhandled_ips[0] = default_code;
                if (dry_run) { //是预览请求 hit
                    return new boolean[]{true, false, false, false};
                }

                if (codes[i].isActive()) { //如果被激活了
                    return new boolean[]{true, false, true, false};
                }

                codes[i].count += 1;
                boolean should_store = codes[i].count == 1; //刷新存储
                return new boolean[]{true, should_store, true, codes[i].needsRefresh()};
            }
        }

        // When nothing matches, only the rotated flag can be set.
        return new boolean[]{false, false, rotated, false};
    }
}
