/*
 * Requests entrance banners for a category group by copying four fields from the request data; the
 * numeric app id and partition type are converted to strings.
 */
package com.renvozo.library.talnenix.core.api

import api.model.EntranceBannerListByGroupReqData
import java.util.HashMap

internal class EntranceBannerListRequest(
    private val params: EntranceBannerListByGroupReqData,
) : SubRequest("/v2/entrance/entrance_banner_list_by_group.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(8).apply {
                put("category_group_code", params.category_group_code)
                put("app_id", params.app_id.toString())
                // The trace id goes under client_business_trace_id, the same key the other
                // requests here use.
                put("client_business_trace_id", params.trace_id)
                put("material_partition_type", params.materialPartitionType.toString())
            }
    }

    override fun getEventName(): String {
        return "talnenix_get_entrance_banner_list_by_group"
    }
}
