/*
 * Holds library-wide mutable settings. gidEx resolves a gid by trying, in order, the stored gid,
 * Teemo, GidServer and, off the main thread only, the gid field of a copied device-info JSON
 * object. The first non-empty result is saved in gid, so later reads return it without further
 * lookups.
 */
package com.renvozo.library.appcia.base.utils

import android.app.Application
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.appcia.base.log.AppCIALog

object BasicConfig {
    var debug = false
    var channel: String? = null
    var gid: String? = null
    var uid: String? = null
    var application: Application? = null
    var appStartTime: Long = 0

    val gidEx: String?
        get() {
        if (!gid.isNullOrEmpty()) {
            return gid
        }

        // A Teemo failure is logged and becomes an empty string, so the next source is still
        // tried.
        var teemoGid: String? = try {
            Teemo.getGid()
        } catch (e: Throwable) {
            AppCIALog.d1("MtCIABase", e.toString())
            ""
        }

        if (teemoGid.isNullOrEmpty()) {
            try {
                teemoGid = GidServer.getGid(application)
            } catch (e: Throwable) {
                AppCIALog.d1("MtCIABase", e.toString())
            }
        }

        if (teemoGid.isNullOrEmpty() && !ThreadUtils.isOnMainThread()) {
            teemoGid = EventDeviceInfoHelper.getCopyJSONObject().optString("gid", "")
        }

        if (!teemoGid.isNullOrEmpty()) {
            gid = teemoGid
        }

        return teemoGid
    }
}
