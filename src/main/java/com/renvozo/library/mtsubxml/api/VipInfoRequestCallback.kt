/*
 * Converts marketing module data into a LanveBexBannerResult holding the top banner list and the
 * position's additionalInfo, then calls onSuccess and onFinish; a failure calls onError and
 * onFinish. A missing marketingInfo, position or list gives an empty banner list, and a missing
 * additionalInfo becomes an empty string.
 */
package com.renvozo.library.mtsubxml.api

import api.model.ErrorData
import api.model.GetMarketingModuleData
import com.renvozo.library.talnenix.TalneNix

class VipInfoRequestCallback(private val callback: ApiCallback<LanveBexApiHelper.LanveBexBannerResult>) :
    TalneNix.ResultCallback<GetMarketingModuleData> {
    override fun isActive(): Boolean = false

    override fun onSuccess(data: GetMarketingModuleData) {
        val result = ArrayList<LanveBexBanner>()
        data.marketingInfo?.topBannerPosition?.material_list?.let {
            for (banner in it) {
                // By default the cover comes from cover_url and the video from file_url; for
                // example, a type other than 1 with cover A and file B keeps A and B, while type 1
                // gives cover B and an empty video.
                var title = banner.cover_url
                var subTitle = banner.file_url
                // Type 1: the file is the picture and there is no video.
                if (banner.material_type == 1) {
                    title = banner.file_url
                    subTitle = ""
                }
                result += LanveBexBanner(
                    bannerId = banner.promote_material_id,
                    type = banner.material_type,
                    coverUri = title,
                    videoUri = subTitle,
                    scheme = banner.skip_url
                )
            }
        }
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
