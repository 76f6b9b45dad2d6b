/*
 * Web-view command that answers the page with subscription configuration for the scene it names.
 * It reads Model from the parameters and builds a map with the cached default configuration, the
 * scene names and a domestic-Google-channel flag. It then adds a scene configuration: a scene
 * listed in the stored configs takes its map from TalneNixConfigTransfer, otherwise the config
 * cached under scene plus appId is converted. Either way, the map goes back through
 * evaluateJavascript with the handler code and the model as meta.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import cache.ServeConfigCache
import com.google.gson.internal.LinkedTreeMap
import com.renvozo.library.talnenix.core.gson.GsonUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import api.model.GetConfigAllData
import app.billing.util.TalneNixConfigTransfer
import subscription.config.TalneNixConfig
import subscription.util.PrefsConfigStore
import util.toDefaultMap

/**
 * 向 H5 返回订阅配置：默认配置、场景名列表及当前场景配置
 */
class TalneNixGetConfigScript(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        requestParams(true, SceneConfigCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean = true //开启mtscript防抖

    /**
     * appId falls back to the configured app id and scene to empty when the page omits them.
     */
    class Model : UnProguard {
        /**应用ID*/
        var appId: String = TalneNixConfig.appId

        /**场景*/
        var scene: String = ""
    }

    inner class SceneConfigCallback :
        JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(model: Model) {
            // A capacity of 4 matches the most keys this map gets: defaultConfig, sceneNames,
            // isDomesticGoogleChannel and sceneConfig.
            val result = HashMap<String, Any?>(4)
            // 服务端下发的默认配置
            ServeConfigCache.serveConfigs[ServeConfigCache.DEFAULT_KEY]?.let { serveConfig ->
                val defaultMap = serveConfig.toDefaultMap()
                // appId is added as a string on top of the converted default map.
                defaultMap["appId"] = serveConfig.appId.toString()
                result["defaultConfig"] = defaultMap
            }
            result["sceneNames"] = ServeConfigCache.configKeys
            result["isDomesticGoogleChannel"] = if (TalneNixConfig.isDomesticGoogleChannel) 1 else 0
            // 场景在配置列表中时，直接返回该场景的配置
            val configData = GsonUtils.fromJsonSafely(
                GetConfigAllData.Data::class.java,
                PrefsConfigStore.loadAllConfig(activity)
            )
            val sceneList = configData?.configs
            if (sceneList != null) {
                for (item in sceneList) {
                    // Keys are matched by exact equality with the requested scene; the first match
                    // replies and ends the method.
                    if (model.scene == item.key) {
                        // The stored scene map is modified in place with the two flags. If
                        // loadSceneConfigs has no entry, the reply carries a null sceneConfig and
                        // does not fall back to the cache.
                        val sceneConfig: LinkedTreeMap<String, Any>? =
                            TalneNixConfigTransfer.loadSceneConfigs()?.get(model.scene) as LinkedTreeMap<String, Any>?
                        sceneConfig?.put("isOversea", if (TalneNixConfig.overseas) 1 else 0)
                        sceneConfig?.put(
                            "isDomesticGoogleChannel",
                            if (TalneNixConfig.isDomesticGoogleChannel) 1 else 0
                        )
                        result["sceneConfig"] = sceneConfig
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                ResponseMeta(params = model),
                                result
                            )
                        )
                        return
                    }
                }
            }
            // Cache keys join scene and appId with no separator, so scene "home" with appId "123"
            // looks up "home123". With no entry, the reply simply omits sceneConfig.
            ServeConfigCache.serveConfigs[model.scene + model.appId]?.let { serveConfig ->
                val sceneConfig = serveConfig.toDefaultMap()
                sceneConfig["appId"] = serveConfig.appId.toString()
                sceneConfig["isOversea"] = if (TalneNixConfig.overseas) 1 else 0
                sceneConfig["isDomesticGoogleChannel"] = if (TalneNixConfig.isDomesticGoogleChannel) 1 else 0
                result["sceneConfig"] = sceneConfig
            }
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    ResponseMeta(params = model),
                    result
                )
            )
        }
    }
}
