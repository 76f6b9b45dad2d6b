/*
 * Builds the query for whether the repeat purchase popup should be shown. It sends the bound and
 * current uid and gid pairs plus a type.
 */
package com.renvozo.library.talnenix.core.api

import api.model.RepeatPurchasePopupReqData

/**
 * 查询是否需要弹重复购买弹窗
 */
class RepeatPurchasePopupRequest(val repeatPurchaseParams: RepeatPurchasePopupReqData) :
    SubRequest("/v2/user/repeat_purchase_popup.json") {
    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap(8)
        repeatPurchaseParams.run {
            // All five keys are copied from the data unconditionally, with no defaults or
            // filtering.
            map["bind_uid"] = bindUid
            map["bind_gid"] = bindGid
            map["now_uid"] = nowUid
            map["now_gid"] = nowGid
            map["type"] = type
        }
        return map
    }

    override fun getEventName(): String {
        return "talnenix_user_repeat_purchase_popup"
    }
}
