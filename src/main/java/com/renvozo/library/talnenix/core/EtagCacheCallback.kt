/*
 * Handles the app-config response. It reports a missing payload, persists the new etag and the
 * whole config as JSON when the etag has changed, and always forwards the result to the
 * AppConfigCallback. Failures go straight through without touching storage.
 */
package com.renvozo.library.talnenix.core

import android.content.Context
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.core.api.AppConfigRequest
import com.renvozo.library.talnenix.core.gson.GsonUtils
import app.logging.TalneNixAnalytics
import api.model.ErrorData
import api.model.GetConfigAllData
import subscription.util.PrefsConfigStore

class EtagCacheCallback(
    private val appId: String?, private val callback: AppConfigRequest.AppConfigCallback, private val context: Context
) : TalneNix.ResultCallback<GetConfigAllData> {

    override fun onFailure(e: ErrorData) {
        callback.onFailure(e)
    }

    override fun onSuccess(data: GetConfigAllData) {
        //304 时没有data
        if (data.errorCode != "304") {
            // A non-304 response with no payload is reported with the app id (empty when null),
            // and the result is still forwarded below.
            if( data.data == null){
                TalneNixAnalytics.trackException(hashMapOf("app_id" to (appId ?: "")),"1","1")
            }
        }
        //优先更新etag
        val etag = data.data?.etag ?: ""
        // Storage happens only when isEtagNotChange is exactly false; with a null payload the
        // comparison is null == false, so nothing is written.
        if (etag.isNotEmpty() && data.data?.isEtagNotChange == false) {
            context.getSharedPreferences("talnenix_share_pref", Context.MODE_PRIVATE).edit().putString(
                "c_e", PrefsConfigStore.encodeBase64(etag)
            ).apply()
            //增加全缓存
            val json = GsonUtils.getGson().toJson(data.data)
            PrefsConfigStore.saveAllConfig(context, json)
        }
        callback.onSuccess(data)
    }

    override fun isActive(): Boolean {
        return false
    }
}
