/*
 * Builds the shopping-cart settlement request. Scalar fields are copied as strings and the product
 * id list is flattened into one comma-separated string. product_infos is encoded as a JSON array
 * of objects holding product_id and quantity, so several products can be ordered in one call.
 */
package com.renvozo.library.talnenix.core.api

import api.model.MYPayReqData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 购物车结算
 */
class VcSettlementRequest(val settlementParams: MYPayReqData) :
    SubRequest("/v1/virtual/currency/shopping_cart/settlement.json") {
    @Throws(JSONException::class)
    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap(4)
        settlementParams.run {
            map["app_id"] = appId.toString()
            val idList = productIds
            // A null or empty list gives "", and ids 3 and 7 give "3,7".
            map["product_ids"] = idList.orEmpty().joinToString(",")  // 变成新的字符串使用逗号分隔
            map["biz_client_id"] = bizClientId
            // transferId is the only optional key; an empty value leaves it out.
            if (transferId.isNotEmpty()) {
                map["transfer_id"] = transferId
            }
            map["settlement_source"] = settlementSource.toString()
            // 多商品下单支持
            val jsonArray = JSONArray()
            // With no product infos the key is still sent, as "[]". One item with quantity 2 adds
            // an object such as {"product_id":…,"quantity":2}, one per item in list order.
            if (product_infos.orEmpty().isNotEmpty()) {
                val productInfos = product_infos.orEmpty().iterator()
                while (productInfos.hasNext()) {
                    val productInfo = productInfos.next()

                    val jsonObject = JSONObject()
                    jsonObject.put("product_id", productInfo.product_id)
                    jsonObject.put("quantity", productInfo.quantity)
                    jsonArray.put(jsonObject)
                }
            }
            map["product_infos"] = jsonArray.toString()
            map["client_business_trace_id"] = traceId
        }

        return map
    }

    override fun getEventName(): String {
        return "talnenix_get_vc_settlement"
    }

}
