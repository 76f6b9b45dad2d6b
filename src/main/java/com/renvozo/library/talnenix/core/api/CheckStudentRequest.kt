/*
 * Builds the student membership check request: app_id is sent as the string form of the data's
 * app_id, account_id as given, with no optional keys.
 */
package com.renvozo.library.talnenix.core.api

import api.model.CheckStudentReqData

/**
 * 学生会员认证校验接口
 */
class CheckStudentRequest(val studentParams: CheckStudentReqData) :
    SubRequest("/v2/user/check_student.json") {
    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap(4)
        studentParams.run {
            map["app_id"] = app_id.toString()
            map["account_id"] = account_id
        }
        return map
    }

    override fun getEventName(): String {
        return "talnenix_check_student"
    }
}
