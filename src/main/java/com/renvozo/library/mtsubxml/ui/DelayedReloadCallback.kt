/*
 * Reloads product config one second after a VIP-info request reports the user is a VIP; other
 * results do nothing.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.VipInfoByEntranceData
import com.renvozo.library.mtsubxml.api.ApiCallback
import java.lang.ref.WeakReference

/**
 * 延迟刷新回调
 */
class DelayedReloadCallback(private val activity: LanveBexNonmemberActivity) :
    ApiCallback<VipInfoByEntranceData> {
    override fun onSuccess(request: VipInfoByEntranceData) {
        if (request.vipInfo?.isVip == true) {
            // The delayed runnable reaches the activity only through this weak reference and is
            // skipped if the activity is collected.
            val weakReference = WeakReference(activity)
            activity.binding?.let {
                it.rootView.postDelayed({
                    weakReference.get()?.fetchProductConfig(true)
                }, 1000L)
            }
        }
    }
}
