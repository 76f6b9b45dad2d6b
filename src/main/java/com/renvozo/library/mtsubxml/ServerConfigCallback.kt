/*
 * Handles the result of the full-config request. On failure it schedules another fetch with a
 * doubled delay. On success it turns each loaded scene config map into a
 * TalneNixWindowConfigForServe and stores it in ServeConfigCache. Before that, it fills each map's
 * three meidou icon sizes.
 */
package com.renvozo.library.mtsubxml

import api.model.ErrorData
import api.model.GetConfigAllData
import app.billing.util.TalneNixConfigTransfer
import app.billing.util.MeidouIconHelper
import app.logging.MtssLog
import com.google.gson.internal.LinkedTreeMap
import com.renvozo.library.talnenix.core.api.AppConfigRequest
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import coroutine.CoroutineScopes
import kotlinx.coroutines.launch
import cache.ServeConfigCache
import subscription.util.RuntimeFlags

internal class ServerConfigCallback(private val delayMillis: Long) :
    AppConfigRequest.AppConfigCallback {
    override fun onFailure(error: ErrorData) {
        // Retry with a doubled delay until it reaches 300000 ms
        var nextTime = delayMillis shl 1
        if (nextTime > 300000L) {
            nextTime = 300000L
        }
        // Starting from 1000 ms, retries wait 2000, 4000 and so on up to 256000. The next doubling
        // gives 512000, which is clamped to 300000 and fails this test, so retries stop.
        if (nextTime < 300000L) {
            CoroutineScopes.scope.launch {
                fetchServerConfigWithDelay(nextTime)
            }
        }
    }

    override fun onSuccess(requestBody: GetConfigAllData) {
        // A "304" code skips the rebuild and leaves the cache as it is.
        if (requestBody.errorCode != "304") {
            val infos = TalneNixConfigTransfer.loadSceneConfigs()
            if (infos != null) {
                // Each entry value is cast to MutableMap and LinkedTreeMap, so it must be a Gson
                // LinkedTreeMap or the cast throws.
                for (entry in infos.entries) {
                    MeidouIconHelper.putFirstNonBlank(
                        entry.value as MutableMap<String, Any>,
                        "meidouIconM",
                        MeidouIconHelper.medIconMKeys
                    )
                    MeidouIconHelper.putFirstNonBlank(
                        entry.value as MutableMap<String, Any>,
                        "meidouIconL",
                        MeidouIconHelper.medIconLKeys
                    )
                    MeidouIconHelper.putFirstNonBlank(
                        entry.value as MutableMap<String, Any>,
                        "meidouIconS",
                        MeidouIconHelper.medIconSKeys
                    )
                    // The key joins the scene key with the appId value, so "vip" and "100" give
                    // "vip100"; a missing appId appends "null".
                    val key = entry.key + (entry.value as LinkedTreeMap<*, *>)["appId"]
                    val values = entry.value as Map<String, Any?>
                    val config = TalneNixWindowConfigForServe::class.java.newInstance()
                    // Copy the map entries into the config fields of the same name
                    for (field in TalneNixWindowConfigForServe::class.java.declaredFields) {
                        field.isAccessible = true
                        val name = field.name
                        // Fields with no matching map key keep their defaults. A failed conversion
                        // is logged and leaves that field unset while the loop continues.
                        if (values.containsKey(name)) {
                            val value = values[name]
                            try {
                                field.set(config, RuntimeFlags.convertValue(field.type, value))
                            } catch (e: Exception) {
                                MtssLog.error("SystemUtils", e, "")
                            }
                        }
                    }
                    ServeConfigCache.serveConfigs.put(key, config)
                }
            }
        }
    }
}
