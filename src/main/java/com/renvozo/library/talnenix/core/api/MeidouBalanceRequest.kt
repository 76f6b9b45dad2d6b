/*
 * Requests the meidou account balance, sending the given app id as its only parameter.
 */
package com.renvozo.library.talnenix.core.api

internal class MeidouBalanceRequest(private val appId: String) : SubRequest("/v1/meidou/account/balance.json") {

    override fun getEventName() = "talnenix_get_md_balance"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(2).apply {
        put("app_id", appId)
    }

}
