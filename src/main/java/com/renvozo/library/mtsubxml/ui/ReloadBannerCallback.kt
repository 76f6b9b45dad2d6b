/*
 * Handles a VIP-info response: when vipInfo reports the user as VIP, it schedules a
 * ReloadOrCloseRunnable on the banner root after one second.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.VipInfoByEntranceData
import com.renvozo.library.mtsubxml.api.ApiCallback
import java.lang.ref.WeakReference

class ReloadBannerCallback(val activity: LanveBexMixedMemberActivity) :
    ApiCallback<VipInfoByEntranceData> {
    override fun onSuccess(request: VipInfoByEntranceData) {
        val info = request.vipInfo
        // A null vipInfo, a non-VIP result or a null binding leaves the screen as it is.
        if (info?.isVip == true) {
            // The runnable only gets a weak reference, so the delayed task does not keep the
            // activity alive.
            val weakActivity = WeakReference(activity)
            val root = activity.binding?.bannerRoot ?: return
            root.postDelayed(ReloadOrCloseRunnable(weakActivity, 1), 1000)
        }
    }
}
