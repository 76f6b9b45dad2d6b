/*
 * Handles a web page's request to show a retention popup for subscriptions. The handler reads the
 * JS parameters into Model and looks up a window config for the scene and app. It then checks the
 * retain popup, marks its first product as the retention product and builds a string tracking map
 * before handing everything to PopupDisplayManager. Results go back to JS through the same
 * handlerCode: a 400004 error meta when data is missing or not supported, or a type payload such
 * as "close" or "pay" through notifyPopupResult. openRetentionPayPopup starts payment for the
 * chosen product with the same config, model and tracking map.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.billing.util.TalneNixConfigTransfer
import com.renvozo.library.mtsubxml.api.LanveBexPayHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.PopupDisplayManager
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import api.model.ProductListData
import api.model.ProductListsData
import talnenix.webview.TalneNixH5ArgsUtils
import subscription.config.TalneNixConfig
import java.util.concurrent.ConcurrentHashMap

class TalneNixShowRetentionPopupScript(activity: Activity?, webView: CommonWebView?, url: Uri?) :
    BaseCommandScript(
        activity,
        webView,
        url
    ) {

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        // The parsed parameters reach RetentionPopupHandler.onReceiveValue, and execute returns
        // true whatever they contain.
        requestParams<Model>(true, RetentionPopupHandler())

        return true
    }

    @Suppress("MemberVisibilityCanBePrivate")
    class Model : UnProguard {
        var scene = ""
        var appId: String = TalneNixConfig.appId
        var businessTraceId = ""
        var orderBigData = ""
        var transferData = ""
        var shouldMergeData = true
        var orderBusinessData = ""
        var orderMiddlegroundData = ""
        var trackParams = HashMap<String, String>()
        var retainPopup: ProductListsData.RetainPopup? = null
        var protocolChecked: Boolean = false
    }

    inner class RetentionPopupHandler : JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(param: Model) {
            val vipWindowConfig = TalneNixConfigTransfer.getWindowConfig(
                param.scene,
                param.appId,
                null,
                null,
                "12"
            )

            // Both the window config and the popup data are required. Without either, JS gets an
            // error result and nothing is shown.
            if (vipWindowConfig == null || param.retainPopup == null) {
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(
                            param,
                            400004,
                            "config or data is null"
                        )
                    )
                )
                return
            }
            // 数据防护，挽留弹窗信息不存在时直接结束
            val retainPopup = param.retainPopup ?: return
            // A popup with blank main text, a popup_biz_type of 2 or no retain products gets an
            // error result instead of being shown.
            if (retainPopup.main_show_text.isBlank()
                || retainPopup.popup_biz_type == 2
                || retainPopup.retain_product_list.isEmpty()
            ) {
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(
                            param,
                            400004,
                            "unsupported retention popup"
                        )
                    )
                )
                return
            }

            // Only the first retain product is used: it is flagged with isRetain = 1, and the
            // check box takes the page's protocolChecked state.
            val listData = retainPopup.retain_product_list.first()
            listData.isRetain = 1
            retainPopup.check_box.let { box ->
                box.isCheck = param.protocolChecked
            }

            // 4 是 4 项配置
            val mergeCapacity = 4 + param.trackParams.size
            // The map is sized for the track params plus four more entries, so 3 track params give
            // a capacity of 7. Every value from buildTrackMap is stored as its toString().
            val trackMap = ConcurrentHashMap<String, String>(mergeCapacity).apply {
                TalneNixH5ArgsUtils.buildTrackMap(
                    param.orderBigData,
                    param.trackParams,
                    param.orderBusinessData,
                    param.orderMiddlegroundData,
                    param.transferData,
                    param.shouldMergeData,
                ).forEach {
                    put(it.key, it.value.toString())
                }

            }
            // When the activity is not a FragmentActivity, no popup is shown: JS is told "close"
            // and the handler stops.
            val host = activity as? FragmentActivity ?: kotlin.run {
                notifyPopupResult(this@TalneNixShowRetentionPopupScript, param, "close")
                return
            }

            // The callback is given the same six arguments that openRetentionPayPopup takes, with
            // host as the activity.
            PopupDisplayManager.showIfNeeded(
                activity as FragmentActivity,
                vipWindowConfig,
                RetentionPopupScriptCallback(
                    host,
                    vipWindowConfig,
                    param,
                    this@TalneNixShowRetentionPopupScript,
                    trackMap,
                    listData
                ),
                null,
                retainPopup
            )
        }
    }

    companion object {

        /**
         * 拉起挽留支付
         */
                fun openRetentionPayPopup(
                    activity: FragmentActivity,
                    vipWindowConfig: TalneNixWindowConfigForServe,
                    model: Model,
                    script: TalneNixShowRetentionPopupScript,
                    trackMap: ConcurrentHashMap<String, String>,
                    listData: ProductListData.ListData
                ) {
                    // The same trackMap fills both tracking slots of PayArgs, and
                    // RetentionPayCallback is given the script and the model.
                    LanveBexPayHelper.pay(
                        LanveBexPayHelper.PayArgs(
                            activity,
                            listData,
                            trackMap,
                            trackMap,
                            vipWindowConfig
                        ),
                        RetentionPayCallback(script, model),
                        true,
                        false,
                )
            // JS is sent "pay" once pay() returns.
            notifyPopupResult(script, model, "pay")
        }

        /**
         * 通知 JS 弹窗结果
         */
        fun notifyPopupResult(script: TalneNixShowRetentionPopupScript, model: Model, type: String) {

            // Results are always success metas (code 0, no message) whose payload is a single type
            // entry, for example {"type": "close"}.
            val result = hashMapOf<String, Any>("type" to type)

            script.evaluateJavascript(
                WebViewResult(
                    script.handlerCode, ResponseMeta(model, 0, null),
                    result,
                )
            )
        }
    }
}
