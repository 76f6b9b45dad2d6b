/*
 * Builds the request for a group's category configuration list, always sending the group code, app
 * id and trace id.
 */
package com.renvozo.library.talnenix.core.api

import api.model.EntranceCategoryConfigListByGroupReqData

/**
 * 入口分类配置信息列表
 */
class EntranceCategoryConfigRequest(val categoryParams: EntranceCategoryConfigListByGroupReqData) :
    SubRequest("/v2/entrance/entrance_category_config_list_by_group.json") {
    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap(8)
        categoryParams.run {
            map["category_group_code"] = categoryGroupCode
            map["app_id"] = appId
            map["client_business_trace_id"] = traceId
            // orEmpty turns a null string into "", so null, empty and whitespace-only values are
            // all left out.
            if (defaultSelectedList.orEmpty().isNotBlank()) {
                // 有值才传递
                map["default_selected_list"] = defaultSelectedList
            }
        }
        return map
    }

    override fun getEventName(): String {
        return "talnenix_entrance_category_config_list_by_group"
    }
}
