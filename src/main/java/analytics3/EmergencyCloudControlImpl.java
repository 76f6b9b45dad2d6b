/*
 * Reports whether location collection is on by reading gps_switch from a JSON config stored
 * Base64-encoded under EMERGENCY_CLOUD_CONTROL. The parsed config is cached together with a load
 * timestamp and reloaded when it is missing or older than two hours. notifyDataChange forces an
 * immediate reload.
 */
package analytics3;

import android.util.Base64;

import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.contract.EmergencyCloudControl;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public final class EmergencyCloudControlImpl implements EmergencyCloudControl {
    public JsonUtil.JsonIgnoreErrorWrapper cachedConfig;
    public long lastUpdateTime = 0;
    public final StorageManager storage;

    public EmergencyCloudControlImpl(StorageManager storageManager) {
        this.storage = storageManager;
        this.cachedConfig = null;
    }

    @Override
    public final boolean isLocaltionOn() {
        JsonUtil.JsonIgnoreErrorWrapper jsonIgnoreErrorWrapper = this.cachedConfig;
        // reload when missing or older than two hours
        if (jsonIgnoreErrorWrapper == null || System.currentTimeMillis() - this.lastUpdateTime > 7200000) {
            try {
                // The staleness check runs outside the lock, so concurrent callers that find the
                // cache stale may each reload it.
                synchronized (this) {
                    jsonIgnoreErrorWrapper = JsonUtil.with(new String(Base64.decode(this.storage.get(Persistence.EMERGENCY_CLOUD_CONTROL), 0)));
                    this.lastUpdateTime = System.currentTimeMillis();
                    this.cachedConfig = jsonIgnoreErrorWrapper;
                }
            } catch (Throwable e) {
                // On failure a stale cache is still used if one exists, otherwise an empty wrapper
                // is used. lastUpdateTime is not advanced, so the next call retries the load.
                if (jsonIgnoreErrorWrapper == null) {
                    jsonIgnoreErrorWrapper = JsonUtil.with("");
                }
            }
        }
        // A missing key defaults to 0, so location stays off unless the config enables it.
        return jsonIgnoreErrorWrapper.getInt("gps_switch", 0) != 0;
    }

    @Override
    public final void notifyDataChange() {
        try {
            synchronized (this) {
                this.cachedConfig = JsonUtil.with(new String(Base64.decode(this.storage.get(Persistence.EMERGENCY_CLOUD_CONTROL), 0)));
                this.lastUpdateTime = System.currentTimeMillis();
            }
        } catch (Throwable e) {
            // A failed reload keeps both the previous cache and its timestamp.
            TeemoLog.e("ECloud", "", e);
        }
    }
}
