/*
 * Builds parameters for the meidou recharge log endpoint: the app id always, count when not null,
 * and cursor when it is neither null nor empty.
 */
package com.renvozo.library.talnenix.core.api

internal class MeidouRechargeLogRequest(private val count: Int?, private val appId: String, private val cursor: String?) : SubRequest("/v1/meidou/account/recharge/log.json") {
    override fun getEventName() = "talnenix_md_re_charge"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(2).apply {
        put("app_id", appId)
        count?.let { put("count", it.toString()) }
        cursor?.let {
            if (it.isNotEmpty()) put("cursor", it)
        }
    }

}
