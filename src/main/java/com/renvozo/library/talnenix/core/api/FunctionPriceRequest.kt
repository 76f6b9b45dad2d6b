/*
 * Builds parameters for the function price endpoint from FunctionPriceReqData. It mixes query
 * fields with values from TalneNixConfig and RuntimeFlags, plus a gid chosen between the config
 * and SubRequest. Optional strings are added last and only when they carry text.
 */
package com.renvozo.library.talnenix.core.api

import com.renvozo.library.talnenix.ac.ACValue
import subscription.config.TalneNixConfig
import api.model.FunctionPriceReqData
import subscription.util.RuntimeFlags

internal class FunctionPriceRequest(val query: FunctionPriceReqData) : SubRequest("/v2/function/price/get") {
    override fun getEventName() = "talnenix_function_price_get"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(13).apply {
        query.apply {
            put("account_id", account_id)
            put("account_type", account_type.toString())
            put("app_id", TalneNixConfig.appId)
            // Platform is "3" for a standalone release and "1" otherwise.
            put("platform", if (TalneNixConfig.isStandaloneRelease) "3" else "1")
            put("function_code", function_code)
            put("count", count.toString())
            // A non-blank configured country code wins; only a blank one defers to RuntimeFlags.
            put("country_code", if (TalneNixConfig.countryCode.isNotBlank()) TalneNixConfig.countryCode else RuntimeFlags.getCountryCode())
            put("client_business_trace_id", trace_id)
            // Without a configured gid, the shared one is used only when ACValue.isOrig is set (or can't be read)
            val gid: String? = if (TalneNixConfig.gid.isNotBlank()) TalneNixConfig.gid else runCatching { if (ACValue.isOrig) SubRequest.gid else "" }.getOrDefault(SubRequest.gid).takeIf { it.isNotBlank() }
            // takeIf turns a blank fallback gid into null, so the key is omitted instead of being
            // sent empty.
            if (gid != null) {
                put("gid", gid)
            }
            // Each of the four optional strings is sent only when non-blank, with null treated as
            // blank through orEmpty.
            if (product_lang.orEmpty().isNotBlank()) {
                put("product_lang", product_lang)
            }
            if (biz_scene.orEmpty().isNotBlank()) {
                put("biz_scene", biz_scene)
            }
            if (timezone.orEmpty().isNotBlank()) {
                put("timezone", timezone)
            }
            if (custom_data.orEmpty().isNotBlank()) {
                put("custom_data", custom_data)
            }
        }
    }
}
