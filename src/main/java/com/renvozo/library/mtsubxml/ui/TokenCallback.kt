/*
 * Once a token request succeeds, requests VIP info for this window and ignores the token value.
 * The DelayedReloadCallback then reloads the product config if the user turns out to be a VIP.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

class TokenCallback(
    private val serve: TalneNixWindowConfigForServe,
    private val activity: LanveBexNonmemberActivity
) : LanveBexApiHelper.SuccessCallback {
    override fun onSuccess(token: String?) {
        LanveBexApiHelper.requestVipInfoWithDefaults(
            serve.appId,
            serve.vipGroupId,
            DelayedReloadCallback(activity),
            serve.entranceBizCode,
            serve.pointArgs.traceId
        )
    }
}
