/*
 * Holds a verification's access code and token together with the operator, and turns them into a
 * map under the keys external_token, op_token and platform.
 */
package com.renvozo.library.account.quicklogin

import com.renvozo.library.account.open.MobileOperator
import java.util.HashMap

internal class MiaoYanToken(
    accessCode: String,
    val token: String,
    val mobileOperator: MobileOperator
) : BaseToken(accessCode) {
    override fun toMap(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap()
        map["external_token"] = token
        map["op_token"] = accessCode
        map["platform"] = MobileOperator.getStaticsOperatorName(mobileOperator)
        return map
    }
}
