/*
 * Builds parameters for the meidou material price endpoint from an app id and MDMaterialReqData.
 * The material id list is joined into one string, and client details are added only when present.
 */
package com.renvozo.library.talnenix.core.api

import api.model.MDMaterialReqData

internal class MeidouMaterialPriceRequest(private val appId: String, val query: MDMaterialReqData) : SubRequest("/v1/meidou/material/price.json") {

    override fun getEventName() = "talnenix_md_material_price"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(8).apply {
        put("app_id", appId)
        // material_ids is always put, and a null or empty id list becomes an empty string.
        query.apply {
            // The separator is ",", so ids [101, 102] are sent as "101,102".
            put("material_ids", materialIds.orEmpty().joinToString(","))
            put("biz_client_id", bizClientId)
            put("biz_preview_mode", bizPreviewMode.toString())

            // These optional fields are checked with isNotEmpty, so a string of spaces is still
            // sent, while null or empty strings are skipped.
            if (bizVersionName.orEmpty().isNotEmpty()) {
                put("biz_version", bizVersionName)
            }
            if (bizComponentVersion.orEmpty().isNotEmpty()) {
                put("biz_component_version", bizComponentVersion)
            }
            if (bizClientOs.orEmpty().isNotEmpty()) {
                put("biz_client_os", bizClientOs)
            }
            if (bizClientModel.orEmpty().isNotEmpty()) {
                put("biz_client_model", bizClientModel)
            }
        }
    }
}
