package com.renvozo.library.mtsubxml.api

import api.model.ErrorData
import api.model.GetMarketingModuleData
import com.renvozo.library.talnenix.TalneNix

/**
 * Maps marketing banners to LanveBexBanner. A missing marketingInfo, position or banner list gives
 * an empty list rather than an error. onFinish always follows onSuccess or onError.
 */
class VipListRequestCallback(private val callback: ApiCallback<List<LanveBexBanner>>) :
    TalneNix.ResultCallback<GetMarketingModuleData> {
    override fun isActive(): Boolean = false

    override fun onSuccess(data: GetMarketingModuleData) {
        val result = ArrayList<LanveBexBanner>()
        data.marketingInfo?.topBannerPosition?.banners?.let {
            for (banner in it) {
                var title = banner.title
                var subTitle = banner.subTitle
                // 类型为 1 时以 subTitle 作为标题
                if (banner.type == 1) {
                    // Example: title "A" and subTitle "B" with type 1 become title "B" and
                    // subTitle "".
                    title = banner.subTitle
                    subTitle = ""
                }
                result += LanveBexBanner(
                    id = banner.id,
                    type = banner.type,
                    title = title,
                    subTitle = subTitle,
                    native = banner.nativeLink,
                    img = banner.title,
                    benefits = banner.benefits
                )
            }
        }
        callback.onSuccess(result)
        callback.onFinish()
    }

    override fun onFailure(error: ErrorData) {
        callback.onError(error)
        callback.onFinish()
    }
}
