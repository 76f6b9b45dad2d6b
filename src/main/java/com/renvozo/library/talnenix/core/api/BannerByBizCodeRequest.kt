/*
 * Requests banners for one entrance biz code and sends only that code and the material partition
 * type from params.
 */
package com.renvozo.library.talnenix.core.api

import api.model.GetBannerDataReqData
import java.util.HashMap

/**
 * 获取当前App下Banner信息
 */
internal class BannerByBizCodeRequest(
    private val params: GetBannerDataReqData,
) : SubRequest("/v2/entrance/banner_by_biz_code.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(4).apply {
                put("entrance_biz_code", params.entrance_biz_code)
                put("material_partition_type", params.material_partition_type)
            }
    }

    override fun getEventName() = "talnenix_banner_by_biz_code"
}
