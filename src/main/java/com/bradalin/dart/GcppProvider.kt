/*
 * Answers content-provider plugin calls by method name. Each call is forwarded to the shared
 * GidManager, and the answer is put under the key E_K_RES in a fresh Bundle. A request that needs
 * extras but has none, an unknown method, or a null related-info result each return an empty
 * Bundle.
 */
package com.bradalin.dart

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.renvozo.library.analytics.base.db.IContentProviderPlugin
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.GsonHelper

class GcppProvider(private val application: Application, private val controller: GidManager) : IContentProviderPlugin {
    override fun call(context: Context?, method: String, arg: String?, extras: Bundle?): Bundle {
        val res = Bundle()
        when (method) {
            "gcpp_getto" -> {
                if (extras == null) return res
                // The defaults here differ from gcpp_get: silent defaults to true and the wait to
                // 15000. So extras holding only E_K_FOR=true lead to requestGid(application, true,
                // true, 15000).
                val silent = extras.getBoolean("E_K_S", true)
                val forceRefresh = extras.getBoolean("E_K_FOR", false)
                val waitAsync = extras.getLong("E_K_WAIT", 15000)
                res.putString("E_K_RES", controller.requestGid(application, forceRefresh, silent, waitAsync))
            }
            "gcpp_get" -> {
                if (extras == null) return res
                // In this branch silent defaults to false and the wait to 5000.
                val silent = extras.getBoolean("E_K_S", false)
                val refresh = extras.getBoolean("E_K_REFR", false)
                val wait = extras.getLong("E_K_WAIT", 5000)
                res.putString("E_K_RES", controller.getGid(silent, refresh, wait))
            }
            "gcpp_getst" -> res.putInt("E_K_RES", controller.getGidStatus())
            "gcpp_getgr" -> controller.getRelatedInfo()?.let {
                res.putString("E_K_RES", GsonHelper.toString(it))
            }

            else -> BaseLog.w("GCPP", "not supported! $method")
        }
        return res
    }

}
