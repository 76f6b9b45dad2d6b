package com.renvozo.library.talnenix.core.api

import androidx.collection.PayParams
import com.renvozo.library.talnenix.TalneNixAppOptions
import api.model.ProductListReqData

/**
 * Builds product-list query params: -1 on the Int filters and empty strings mean "not set", and
 * such keys are left out.
 */
internal class ProductListRequest(val query: ProductListReqData, private val platform: TalneNixAppOptions.Channel) : SubRequest("/v2/product/list.json") {

    override val eventName: String = "talnenix_list_products"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(16).apply params@{
        query.apply {
            put("app_id", appId.toString())
            if (supplierId != -1) {
                put("supplier_id", supplierId.toString())
            }
            if (productType != -1) {
                put("product_type", productType.toString())
            }
            if (memberType != -1) {
                put("member_type", memberType.toString())
            }

            // Only the DEFAULT channel maps to "1"; every other channel sends "3".
            put("platform", if (platform == TalneNixAppOptions.Channel.DEFAULT) "1" else "3")

            if (uid.isNotEmpty())
                put("uid", uid)

            if (countryCode.isNotEmpty())
                put("country_code", countryCode)

            // Inside query.apply, this is the query, so the labelled this@params is needed to hand
            // over the map.
            PayParams.putPayWayOrThirdPay(clientSupportedPayChannel, this@params, TalneNixAppOptions.Channel.GOOGLE == platform)
        }
    }
}
