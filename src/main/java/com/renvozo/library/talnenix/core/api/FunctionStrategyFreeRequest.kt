/*
 * Builds parameters for the free function strategy endpoint straight from constructor arguments.
 * Only the platform value is read from TalneNixConfig.
 */
package com.renvozo.library.talnenix.core.api

import subscription.config.TalneNixConfig

internal class FunctionStrategyFreeRequest(
    private val appId: String,
    private val functionCode: String?,
    private val count: String,
    private val queryGroup: String,
    private val traceId: String?,
    private val customData: String?,
    private val memberGroup: String?
) : SubRequest("/v2/function/strategy/free.json") {

    override fun getEventName() = "talnenix_get_function_strategy_free"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(9).apply {
        put("app_id", appId)
        put("function_code", functionCode)
        put("platform", if (TalneNixConfig.isStandaloneRelease) "3" else "1")
        put("count", count)
        put("query_group", queryGroup)
        // Nullable arguments such as functionCode, customData and traceId are put as they are, so
        // a null becomes a null map value rather than a missing key.
        put("customData", customData)
        put("client_business_trace_id", traceId)

        // member_group, by contrast, is dropped when it is null or blank.
        if (!memberGroup.isNullOrBlank()) {
            put("member_group", memberGroup)
        }
    }
}
