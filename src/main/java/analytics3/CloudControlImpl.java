/*
 * Answers cloud-control queries from a JSON config that is stored Base64-encoded under
 * CLOUD_CONTROL. Each query reads one key with a default value. loadConfig parses the config once
 * and caches it, using double-checked locking. notifyDataChange re-reads storage and replaces the
 * cache. Time settings are stored in seconds and returned in milliseconds, and the app list sets
 * are filled only while books_sw is nonzero.
 */
package analytics3;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public final class CloudControlImpl implements CloudControlCenter {
    /**
     * Stays null until a load succeeds. Once set, loadConfig keeps returning it without reading
     * storage until notifyDataChange replaces it.
     */
    public JsonUtil.JsonIgnoreErrorWrapper cachedConfig;
    public final StorageManager storage;

    public CloudControlImpl(StorageManager storageManager) {
        this.storage = storageManager;
        this.cachedConfig = null;
    }

    public final JsonUtil.JsonIgnoreErrorWrapper loadConfig() {
        JsonUtil.JsonIgnoreErrorWrapper jsonIgnoreErrorWrapper = this.cachedConfig;
        if (jsonIgnoreErrorWrapper == null) {
            try {
                // The second check under the lock makes concurrent first callers decode the stored
                // string only once.
                synchronized (this) {
                    jsonIgnoreErrorWrapper = this.cachedConfig;
                    if (jsonIgnoreErrorWrapper == null) {
                        jsonIgnoreErrorWrapper = JsonUtil.with(new String(Base64.decode(this.storage.get(Persistence.CLOUD_CONTROL), 0)));
                        this.cachedConfig = jsonIgnoreErrorWrapper;
                    }
                }
                return jsonIgnoreErrorWrapper == null ? JsonUtil.with("") : jsonIgnoreErrorWrapper;
            } catch (Throwable e) {
                // A storage, decode or parse failure returns a wrapper over an empty string and
                // leaves the cache null, so the next call tries to load again.
                return JsonUtil.with("");
            }
        } else {
            return jsonIgnoreErrorWrapper;
        }
    }

    @Override
    public final String getAllDebugEvent() {
        return loadConfig().getString("sdk_debug_event", null);
    }

    @Override
    public final Set<String> getAppListBlackList() {
        // Stays empty when books_sw is 0. If parsing fails, the error is logged and any entries
        // added before the failure are kept.
        Set<String> hashSet = new HashSet<>(8);
        try {
            if (loadConfig().getInt("books_sw", 0) != 0) {
                // The list is stored as a JSON array string, and the default "[]" yields an empty
                // set when the key is absent.
                JSONArray jSONArray = new JSONArray(loadConfig().getString("app_bl", "[]"));
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    hashSet.add(jSONArray.getString(i));
                }
            }
        } catch (Exception e) {
            TeemoLog.e("CloudControl", "", e);
        }
        return hashSet;
    }

    @Override
    public final Set<String> getAppListWhiteList() {
        Set<String> hashSet = new HashSet<>(8);
        try {
            if (loadConfig().getInt("books_sw", 0) != 0) {
                // Works the same way as the black list, but reads the app_wl key.
                JSONArray jSONArray = new JSONArray(loadConfig().getString("app_wl", "[]"));
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    hashSet.add(jSONArray.getString(i));
                }
            }
        } catch (Exception e) {
            TeemoLog.e("CloudControl", "", e);
        }
        return hashSet;
    }

    @Override
    public final int getSessionTimeout(int defaultTime) {
        // The default is converted to seconds and truncated, and the result is scaled back up. For
        // example, defaultTime 30000 gives a default of 30 and returns 30000, while 1500 truncates
        // to 1 and returns 1000. A stored value above 2147483 overflows the int multiplication.
        return loadConfig().getInt("session_time", (int) (((float) defaultTime) / 1000.0f)) * 1000;
    }

    @Override
    public final int getTraceInfoInfoNum(int defaultValue) {
        return loadConfig().getInt("trace_info_info_num", defaultValue);
    }

    @Override
    public final int getUpdateMinTriggerSize(int defaultValue) {
        return loadConfig().getInt("up_number", defaultValue);
    }

    @Override
    public final int getUpdateMinTriggerTime(int defaultTime) {
        // Uses the same seconds-to-milliseconds conversion as getSessionTimeout, applied to the
        // up_time key.
        return loadConfig().getInt("up_time", (int) (((float) defaultTime) / 1000.0f)) * 1000;
    }

    @Override
    public final boolean isAllowDebug(String event) {
        String allEvents = getAllDebugEvent();
        // Searches the raw string for the event name wrapped in quotes. With ["login","pay"]
        // stored, login matches but log does not. A null or empty setting always gives false.
        return (TextUtils.isEmpty(allEvents) || !allEvents.contains("\"" + event + "\"")) ? false : true;
    }

    @Override
    public final boolean isAppListOn() {
        return loadConfig().getInt("books_sw", 0) != 0;
    }

    @Override
    public final boolean isSwitchOn(Switcher switcher) {
        // APP_LIST is the only switch answered from the config, and every other switcher reports
        // off.
        switch (switcher) {
            case APP_LIST:
                return isAppListOn();
            default:
                return false;
        }
    }

    @Override
    public final boolean isUAOn() {
        // The default of 1 keeps user-agent collection on when the key is missing.
        return loadConfig().getInt("ua_collect", 1) != 0;
    }

    @Override
    public final void notifyDataChange() {
        // If the reload fails, the error is logged and the previous cache stays in use.
        try {
            synchronized (this) {
                this.cachedConfig = JsonUtil.with(new String(Base64.decode(this.storage.get(Persistence.CLOUD_CONTROL), 0)));
            }
        } catch (Throwable e) {
            TeemoLog.e("Cloud", "", e);
        }
    }
}
