/*
 * Builds the contract unsign request. Its single parameter, contract_id, is sent as an empty
 * string when the id is null.
 */
package com.renvozo.library.talnenix.core.api

/**
 * 取消签约接口
 */
class UnsignContractRequest(val contractId: String?) :
    SubRequest("/v2/contract/sub/un_sign.json") {

    override fun getParams(): Map<String, String?> {

        val map: HashMap<String, String?> = HashMap(2)
        map["contract_id"] = contractId ?: ""
        return map
    }

    override fun getEventName(): String {

        return "talnenix_un_sign"
    }
}
