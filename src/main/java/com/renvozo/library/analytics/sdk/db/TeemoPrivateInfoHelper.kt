/*
 * Builds an event info JSON from a copy of the device info JSON and the trace JSON. It adds values
 * stored through putInfo and a background flag that the visibility callbacks switch.
 */
package com.renvozo.library.analytics.sdk.db

import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.sdk.db.trace.TraceManager

object TeemoPrivateInfoHelper : AppVisibilityObserver {

    const val KEY_TRACE_INFO = "trace_info"

    const val KEY_APP_GLOBAL_PARAMS = "app_global_params"

    const val KEY_IS_BACKGROUND = "is_background"
    const val TEEMO_GLOBAL_PARAM_KEY_GLOBAL_PARAMS = "global_params"

    private val cache: JsonUtil.JsonIgnoreErrorWrapper = JsonUtil.with("")
    /**
     * 1 means background, and it stays 1 until onAppVisible is called.
     */
    private var appBackground = 1

    fun putInfo(key: String?, value: String?) {
        cache.put(key, value)
    }

    override fun onAppInvisible() {
        appBackground = 1
    }

    override fun onAppVisible() {
        appBackground = 0
    }

    fun buildInfoJson(): String? {
        val json = JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject())
        json.put("sdk_version", "7.12.4")
        // Reads the entry that putInfo stored under "global_params" and writes it under
        // "app_global_params", with null as the default if it was never set.
        json.put(KEY_APP_GLOBAL_PARAMS, cache.getString(TEEMO_GLOBAL_PARAM_KEY_GLOBAL_PARAMS, null))
        json.put(KEY_TRACE_INFO, TraceManager.getTraceJson())
        json.put(KEY_IS_BACKGROUND, appBackground)
        return json.toString()
    }

}
