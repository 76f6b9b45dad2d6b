/*
 * Builds parameters for the product list endpoint from ProductListReqData and the channel given to
 * the constructor. That channel decides both the platform value and the flag passed to PayParams.
 */
package com.renvozo.library.talnenix.core.api

import com.renvozo.library.talnenix.TalneNixAppOptions
import api.model.ProductListReqData

internal class ProductListRequest(val query: ProductListReqData, private val platform: TalneNixAppOptions.Channel) : SubRequest("/v2/product/list.json") {

    override fun getEventName() = "talnenix_list_products"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(16).apply params@{
        query.apply {
            put("app_id", app_id.toString())
            // -1 marks an unset numeric filter, so supplier, product and member types are sent
            // only when set.
            if (supplier_id != -1) {
                put("supplier_id", supplier_id.toString())
            }
            if (product_type != -1) {
                put("product_type", product_type.toString())
            }
            if (member_type != -1) {
                put("member_type", member_type.toString())
            }

            // DEFAULT gives "1"; any other channel, GOOGLE included, gives "3".
            put("platform", if (this@ProductListRequest.platform == TalneNixAppOptions.Channel.DEFAULT) "1" else "3")

            if (uid.orEmpty().isNotEmpty())
                put("uid", uid)

            if (countryCode.isNotEmpty())
                put("country_code", countryCode)

            // The last argument is true only for the GOOGLE channel.
            PayParams.putPayWayOrThirdPay(client_supported_pay_channel, this@params, TalneNixAppOptions.Channel.GOOGLE == this@ProductListRequest.platform)
        }
    }
}
