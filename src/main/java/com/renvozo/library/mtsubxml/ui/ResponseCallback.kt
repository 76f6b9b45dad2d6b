/*
 * Passes VipInfoByEntranceData to a LanveBexDialogFragment through updateUserInfo; target holds
 * the fragment when the fragment constructor is used.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.ApiCallback
import api.model.VipInfoByEntranceData

class ResponseCallback : ApiCallback<VipInfoByEntranceData> {

    val target: Any

    // 该构造器不使用参数，目标为一个空列表
    constructor(value: Any?) {
        target = ArrayList<Any?>()
    }

    constructor(aFragment: LanveBexDialogFragment) {
        target = aFragment
    }

    override fun onSuccess(request: VipInfoByEntranceData) {
        (target as LanveBexDialogFragment).updateUserInfo(request)
    }
}
