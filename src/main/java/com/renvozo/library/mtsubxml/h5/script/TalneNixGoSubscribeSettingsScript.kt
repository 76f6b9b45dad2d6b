/*
 * Web-view command that opens subscription management for the page. It resolves the cached config
 * for scene plus appId, falls back to the default entry, and returns without replying when neither
 * exists. Type "Inside" starts a valid-contract query with that config and replies to the page at
 * once. Type "Google" replies first and then opens the Play Store subscriptions page. Any other
 * type gets no reply.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.VipContractQuery
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import cache.ServeConfigCache
import subscription.config.TalneNixConfig
import org.json.JSONObject
import java.util.UUID

/**
 * 跳转订阅管理页（Google Play 订阅页或内部管理页）
 */
class TalneNixGoSubscribeSettingsScript(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        requestParams(true, SettingsCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean = true //开启mtscript防抖

    /**
     * businessTraceId gets a fresh random UUID whenever the page does not supply one.
     */
    class Model : UnProguard {
        /**应用ID*/
        var appId: String = TalneNixConfig.appId

        /**场景*/
        var scene: String = ""

        /**跳转管理订阅类型Inside,Google*/
        var type: String = ""

        /** 针对webview数据信息统计 */
        var businessTraceId: String = UUID.randomUUID().toString()
    }

    private val insideType = "Inside"
    private val googleType = "Google"

    inner class SettingsCallback :
        JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(model: Model) {
            val config =
                (ServeConfigCache.serveConfigs[model.scene + model.appId] ?: ServeConfigCache.serveConfigs.get(ServeConfigCache.DEFAULT_KEY))
                    ?: return
            // The trace id is written onto the cached config object itself, so later users of that
            // cached entry see it as well.
            config.pointArgs.traceId = model.businessTraceId
            when (model.type) {
                insideType -> {
                    // The activity is cast to FragmentActivity, so this branch needs such a host.
                    // A separate random UUID is passed here, not businessTraceId.
                    VipContractQuery.queryValidContracts(
                        activity as FragmentActivity,
                        config.appId,
                        config.themePathInt,
                        config.vipManagerImage,
                        config.vipGroupId,
                        config.googleToken,
                        UUID.randomUUID().toString(),
                        GoSubscribeSettingsCallback(config, this@TalneNixGoSubscribeSettingsScript)
                    )
                    // The reply is sent right after the query starts, without waiting for its
                    // result; the outcome goes to GoSubscribeSettingsCallback.
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            ResponseMeta(params = model),
                            JSONObject()
                        )
                    )
                }

                googleType -> {
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            ResponseMeta(params = model),
                            JSONObject()
                        )
                    )
                    // Here the reply goes first, then the store page opens with an empty second
                    // argument.
                    TalneNix.openPlayStoreSubscriptions(activity, "")
                }

                else -> {}
            }

        }
    }
}
