/*
 * Turns an EntranceCategoryListByGroupReqData into parameters for the entrance category list
 * endpoint. Group code, app id and trace id always come from the query, while platform and
 * business flag depend only on TalneNixConfig.isStandaloneRelease; TestPayParams then adds its
 * entries to the same map.
 */
package com.renvozo.library.talnenix.core.api

import subscription.config.TalneNixConfig
import api.model.EntranceCategoryListByGroupReqData

internal class EntranceCategoryListRequest(val query: EntranceCategoryListByGroupReqData) : SubRequest("/v2/entrance/entrance_category_list_by_group.json") {

    override fun getEventName() = "talnenix_get_entrance_category_list_by_group"

    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(8).apply {
            put("category_group_code", query.categoryGroupCode)
            put("app_id", query.appId.toString())
            put("client_business_trace_id", query.traceId)
            // A standalone release sends platform "3" with business_flag "1"; any other build
            // sends "1" and "0".
            put("platform", if (TalneNixConfig.isStandaloneRelease) "3" else "1")
            put("business_flag", if (TalneNixConfig.isStandaloneRelease) "1" else "0")
            TestPayParams.putTestPay(this)
            // The optional default selections are added only when non-blank, and a null list
            // counts as blank through orEmpty.
            if (query.defaultSelectedList.orEmpty().isNotBlank()) {
                put("default_selected_list", query.defaultSelectedList)
            }
            if (query.defaultSelectedTabCode.isNotBlank()) {
                put("default_selected_tab_code", query.defaultSelectedTabCode)
            }
            if (query.defaultSelectedProductId.isNotBlank()) {
                put("default_selected_product_id", query.defaultSelectedProductId)
            }
            // A negative selectIndex means no selection, so an index of 0 is sent but -1 is not.
            if (query.selectIndex >= 0) {
                put("select_index", query.selectIndex.toString())
            }
        }
    }
}
