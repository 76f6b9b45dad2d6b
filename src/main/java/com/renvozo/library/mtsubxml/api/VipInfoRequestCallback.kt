package com.renvozo.library.mtsubxml.api

import api.model.ErrorData
import api.model.GetMarketingModuleData
import com.renvozo.library.talnenix.TalneNix

/**
 * Same mapping as VipListRequestCallback, plus the h5 fields and the position's additionalInfo,
 * wrapped in a BannerResult.
 */
class VipInfoRequestCallback(private val callback: ApiCallback<LanveBexApiHelper.LanveBexBannerResult>) :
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
                    h5 = banner.h5,
                    h5Key = banner.h5Key
                )
            }
        }
        // A missing additionalInfo becomes "", so BannerResult never holds null there.
        val topbannerPref = data.marketingInfo?.topBannerPosition?.additionalInfo ?: ""
        val bannerResult = LanveBexApiHelper.LanveBexBannerResult(
            banners = result,
            additionalInfo = topbannerPref
        )
        callback.onSuccess(bannerResult)
        callback.onFinish()
    }

    override fun onFailure(error: ErrorData) {
        callback.onError(error)
        callback.onFinish()
    }
}
