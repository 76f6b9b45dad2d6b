/*
 * Builds the material price query. app_id comes from the constructor, the material ids are joined
 * into one string, and four optional version and client fields are added only when non-empty.
 */
package com.renvozo.library.talnenix.core.api

import api.model.MDMaterialReqData

/**
 * 获取素材付费情价
 */
class MaterialPriceRequest(val appId: String, val priceQuery: MDMaterialReqData) :
    SubRequest("/v1/virtual/currency/material/price.json") {
    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap(8)
        map["app_id"] = appId

        priceQuery.run {
            // A null or empty id list becomes "" and the key is still sent. Ids 3 and 7 become
            // "3,7".
            map["material_ids"] = materialIds.orEmpty().joinToString(",")
            map["biz_client_id"] = bizClientId
            map["biz_preview_mode"] = bizPreviewMode.toString()

            // orEmpty maps null to "", so null and empty both skip the key. Whitespace-only values
            // are still sent by these checks.
            if (bizVersionName.orEmpty().isNotEmpty()) {
                map["biz_version"] = bizVersionName
            }

            if (bizComponentVersion.orEmpty().isNotEmpty()) {
                map["biz_component_version"] = bizComponentVersion
            }

            if (bizClientOs.orEmpty().isNotEmpty()) {
                map["biz_client_os"] = bizClientOs
            }

            if (bizClientModel.orEmpty().isNotEmpty()) {
                map["biz_client_model"] = bizClientModel
            }
        }
        return map
    }

    override fun getEventName(): String {
        return "talnenix_my_material_price"
    }
}
