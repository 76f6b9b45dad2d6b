/*
 * Handles an H5 command asking the native side to show a subscription-related dialog. execute has
 * the base script parse the request into Model and hand it to ShowVipDialogReceiver. The receiver
 * looks up the window config for the model's scene and appId, stamps the business trace id on it,
 * and dispatches on type. Every type, including unknown ones, is then answered with the echoed
 * model; the page gets no answer only when the config lookup fails.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.MDBalanceCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.ui.VipUserDialogCallback
import com.renvozo.library.mtsubxml.widget.SubManageDialog
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import app.billing.util.TalneNixConfigTransfer as ConfigTransfer
import app.billing.util.MainThreadPoster
import api.model.VirtualCurrencyBalanceReqData
import subscription.config.TalneNixConfig
import java.util.UUID

/**
 * 按 type 显示订阅相关弹窗，处理完后回调 H5
 */
class TalneNixShowVipDialogScript(
    activity: Activity?,
    webView: CommonWebView,
    uri: Uri?
) : BaseCommandScript(activity, webView, uri) {
    /**
     * Type values the page may send; a type matching none of them does nothing but is still
     * answered.
     */
    private val agreementType = "Agreement"
    private val renewType = "Renew"
    private val exchangeType = "Exchange"
    private val successType = "Success"
    private val beanBalanceType = "BeanBalance"
    private val accountErrorType = "AccountError"
    /**
     * Returning true only reports that the command was taken; the work happens once the receiver
     * gets the parsed parameters.
     */
    override fun execute(): Boolean {
        requestParams(true, ShowVipDialogReceiver())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    inner class ShowVipDialogReceiver : JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(model: Model) {
            // A null config means the scene and appId pair is unknown, and the early return sends
            // no reply.
            val serve = ConfigTransfer.getWindowConfig(model.scene, model.appId)
                ?: //收到参数不正确，什么也不做
                return
            // The page's businessTraceId overwrites the config's trace id, so later calls made
            // with serve carry it.
            serve.pointArgs.traceId = model.businessTraceId
            when (model.type) {
                agreementType ->{

                }
                renewType ->{
                    // Renew opens the subscription management dialog built from this config.
                    SubManageDialog.SubManageDialogBuilder(activity).create(serve).show()
                }
                exchangeType,successType ->{

                }
                beanBalanceType ->{
                    val scene = model.scene
                    // This branch requires the host activity to be a FragmentActivity.
                    val fragmentActivity = activity as FragmentActivity
                    // appId goes through Long and back to a string before a second lookup, so
                    // "007" is looked up as "7"; a non-numeric appId makes toLong throw
                    // NumberFormatException.
                    val appId = model.appId.toLong()
                    val reqData = VirtualCurrencyBalanceReqData()
                    val balanceServe = ConfigTransfer.getWindowConfig(scene, appId.toString())
                    if (balanceServe == null) {
                        MainThreadPoster.showDebugMessage("showMDBalanceDialog: \u914d\u7f6e\u672a\u627e\u5230 configKey=$scene appID=$appId")
                    } else {
                        // The balance is fetched with the balance config's trace id and a fresh
                        // request object, and MDBalanceCallback receives the result together with
                        // the activity and config.
                        TalneNix.queryAccountBalance(
                            MDBalanceCallback(fragmentActivity, balanceServe),
                            balanceServe.pointArgs.traceId,
                            reqData
                        )
                    }
                }
                accountErrorType ->{
                    val fragmentActivity = activity as FragmentActivity
                    // AccountError requests VIP info with a new random trace id rather than
                    // businessTraceId, and hands the result to VipUserDialogCallback with the
                    // config's theme.
                    LanveBexApiHelper.requestVipInfo(
                        serve.appId,
                        serve.vipGroupId,
                        VipUserDialogCallback(serve.themePathInt, fragmentActivity),
                        traceId = UUID.randomUUID().toString()
                    )
                }
            }
            // The reply carries only the echoed model and no outcome from the branch above.
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(params = model)))
        }
    }

    /**
     * Parsed from the page's JSON; fields the page omits keep these defaults: appId from
     * TalneNixConfig, an empty scene, and a new random trace id for each instance.
     */
    class Model : UnProguard {
        var type = "" //弹窗ID,Agreement | Exchange | Renew | Success | BeanBalance | AccountError
        var appId = TalneNixConfig.appId
        var scene = ""
        var businessTraceId = UUID.randomUUID().toString()
    }

}
