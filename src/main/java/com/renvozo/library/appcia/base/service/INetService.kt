/*
 * Declares a call that rechecks the network cloud-control settings, given a Context.
 */
package com.renvozo.library.appcia.base.service

import android.content.Context

interface INetService {
    /**
     * 重新更新Net云控
     */
    fun reCheckNetCloudControl(context: Context)
}
