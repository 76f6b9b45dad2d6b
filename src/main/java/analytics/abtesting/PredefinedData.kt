/*
 * Builds an A/B test configuration from either rules or code items, tied to the first Android ID
 * that EventDeviceInfoHelper returns, and turns it into a payload string on demand. Each
 * constructor logs a warning and returns early when the context, the input array or the Android ID
 * is missing, which skips every assignment below it, including enabled. toString builds the
 * payloads once through AbTestConfig.buildPayloads and then serves the cached first entry.
 */
package analytics.abtesting

import android.text.TextUtils
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.sdk.content.TeemoContext

class PredefinedData : AbTestConfig {

    @JvmField
    var androidId: String = ""

    constructor(tc: TeemoContext?, tb: Array<AbTestingRule?>?) {
        if (tc == null) {
            BaseLog.w("PredefinedData", "tc is null")
            return
        }

        if (tb == null || tb.isEmpty()) {
            BaseLog.w("PredefinedData", "pa is null")
            return
        }
        // Only the first entry of the returned array is used, and an empty string counts as
        // missing.
        val androidId = EventDeviceInfoHelper.getProcessesAndroidId(tc)[0]
        if (TextUtils.isEmpty(androidId)) {
            BaseLog.w("PredefinedData", "android is null")
            return
        }
        this.androidId = androidId

        val codes = ArrayList<AbCodeEntry>(tb.size)
        for (te in tb) {
            // Rules are not converted; each one is reported and skipped
            BaseLog.w("PredefinedData", "one data tb is null")
        }
        this.codes = codes.toTypedArray()

        // These three are set only after all checks pass; enabled true makes the next toString
        // build fresh payloads.
        this.lastUpdateTime = System.currentTimeMillis()
        this.timeout = 0
        this.enabled = true
    }

    @Synchronized
    override fun toString(): String {
        // Synchronized so only one thread builds the payloads; clearing enabled first makes later
        // calls reuse cachedResults instead of rebuilding.
        if (enabled) {
            enabled = false
            cachedResults = AbTestConfig.buildPayloads(null, this)
        }
        return cachedResults!![0]
    }


    constructor(tc: TeemoContext?, pa: Array<AbTestingCodeItem>?) {
        if (tc == null) {
            BaseLog.w("PredefinedData", "tc is null")
            return
        }
        if (pa == null || pa.isEmpty()) {
            BaseLog.w("PredefinedData", "pa is null")
            return
        }
        val androidId = EventDeviceInfoHelper.getProcessesAndroidId(tc)[0]
        if (TextUtils.isEmpty(androidId)) {
            BaseLog.w("PredefinedData", "android is null")
            return
        }
        this.androidId = androidId

        val codes = ArrayList<AbCodeEntry>(pa.size)
        if (pa.isNotEmpty()) {
            val te = pa[0]
            // Code items cannot be read; like the rules above, they are reported and skipped
            BaseLog.w("PredefinedData", "one data pa is null")
        }
        this.codes = codes.toTypedArray()

        this.lastUpdateTime = System.currentTimeMillis()
        this.timeout = 0
        this.enabled = true
    }
}
