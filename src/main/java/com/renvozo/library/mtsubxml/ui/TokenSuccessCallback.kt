/*
 * Once a token is obtained, requests VIP info using the config's appId, vipGroupId,
 * entranceBizCode and trace id. The result goes to a ReloadBannerCallback for the same activity,
 * which may reload the banners.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

class TokenSuccessCallback(
    val config: TalneNixWindowConfigForServe,
    val activity: LanveBexMixedMemberActivity
) : LanveBexApiHelper.SuccessCallback {
    override fun onSuccess(token: String) {
        val handler = LanveBexApiHelper.mainHandler
        LanveBexApiHelper.requestVipInfoWithDefaults(
            config.appId,
            config.vipGroupId,
            ReloadBannerCallback(activity),
            bizCode = config.entranceBizCode,
            traceId = config.pointArgs.traceId
        )
    }
}
