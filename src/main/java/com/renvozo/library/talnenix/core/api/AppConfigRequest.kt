/*
 * Requests the aggregated app configuration and sends org, app, etag and scene codes. The base URL
 * is chosen when the object is constructed. AppConfigCallback is the pair of failure and success
 * callbacks that receives the parsed result.
 */
package com.renvozo.library.talnenix.core.api

import api.model.ErrorData
import api.model.GetConfigAllData
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.talnenix.ac.ACValue
import subscription.config.TalneNixConfig
import java.util.HashMap

/**
 * App 配置聚合接口：/v1/app-config/all-configs
 */
class AppConfigRequest(
    private val orgId: String,
    private val appId: String,
    private val etag: String,
    private val sceneBizCodes: String,
) : SubRequest(configBaseUrl() + "/v1/app-config/all-configs") {

    interface AppConfigCallback {
        fun onFailure(errorData: ErrorData)

        fun onSuccess(configData: GetConfigAllData)
    }

    override fun getParams(): Map<String, String?> {
        // A blank or whitespace-only appId sends no parameters at all, not even org_id or etag.
        if (appId.isBlank()) return emptyMap()
        return HashMap<String, String?>(8).apply {
            put("org_id", orgId)
            put("app_id", appId)
            put("etag", etag)
            put("scene_biz_codes", sceneBizCodes)
        }
    }

    override fun getEventName() = "talnenix_get_app_config_all"

    companion object {
        private fun configBaseUrl(): String {
            // 将接口环境转换为配置中心使用的环境编号
            val envType = when (TalneNixConfig.apiEnvironment) {
                TalneNixAppOptions.ApiEnvironment.BETA -> 2
                TalneNixAppOptions.ApiEnvironment.PRE -> 1
                TalneNixAppOptions.ApiEnvironment.ONLINE -> 0
                TalneNixAppOptions.ApiEnvironment.DEV -> 3
            }
            // This is evaluated once, in the SubRequest constructor argument. The belrovio.server
            // system property overrides ACValue's URL for envType, e.g. PRE gives 1. Any Throwable
            // yields an empty base, which leaves only the path.
            return try { System.getProperty("belrovio.server") ?: ACValue.getConfigBaseUrl(envType) } catch (@Suppress("TooGenericExceptionCaught") e: Throwable) { "" }
        }
    }
}
