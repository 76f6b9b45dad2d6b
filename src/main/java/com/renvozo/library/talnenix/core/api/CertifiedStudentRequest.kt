/*
 * Builds the student membership certification request, copying app_id and account_id from the data
 * and adding cancel only when it is set.
 */
package com.renvozo.library.talnenix.core.api

import android.text.TextUtils
import api.model.CertifiedStudentReqData

/**
 * 学生会员认证
 */
class CertifiedStudentRequest(val certParams: CertifiedStudentReqData) :
    SubRequest("/v2/user/certified_student.json") {
    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap(8)
        certParams.run {
            map["app_id"] = app_id
            map["account_id"] = account_id
            // TextUtils.isEmpty treats null and "" alike, so either one leaves cancel out of the
            // map.
            if (!TextUtils.isEmpty(cancel)) {
                map["cancel"] = cancel!!
            }
        }
        return map
    }

    override fun getEventName(): String {
        return "talnenix_certified_student"
    }
}
