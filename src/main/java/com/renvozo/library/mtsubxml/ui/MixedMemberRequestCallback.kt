/*
 * Stores a banner result in the activity's response cache under its request key, then has the
 * activity redraw that key's banner image.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper

class MixedMemberRequestCallback(
    private val activity: LanveBexMixedMemberActivity,
    private val requestKey: String
) : ApiCallback<LanveBexApiHelper.BannerResult> {
    override fun onSuccess(request: LanveBexApiHelper.BannerResult) {
        activity.responseCache[requestKey] = request
        activity.updateBannerImage(requestKey, request)
    }
}
