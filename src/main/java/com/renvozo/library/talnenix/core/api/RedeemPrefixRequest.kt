/*
 * Builds the redeem code prefix query. Its only parameter is the numeric app id, sent as a decimal
 * string.
 */
package com.renvozo.library.talnenix.core.api

/**
 * 查询兑换码前缀
 */
class RedeemPrefixRequest(val appId: Long) :
    SubRequest("/v2/promote/get_redeem_prefix.json") {
    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap(2)
        map["app_id"] = appId.toString()
        return map
    }

    override fun getEventName(): String {
        return "talnenix_get_redeem_prefix"
    }

}
