/*
 * Handles a web-page command that opens a recharge bottom dialog. After the page's JSON arguments
 * are parsed into Model, a user who is not logged in gets a 401002 "Not Login" result with closed
 * set, unless TalneNixConfig.disabled is set. Otherwise a window config for the scene and app id
 * is filled with tracking args, caller type and trace id. Model.type then picks the path: "leaf"
 * configures a MyRechargeDialogFragment and starts a product fetch whose PurchaseRequestCallback
 * holds that fragment, while any other value shows a RechargeFragment directly. Both paths pass a
 * callback bound to this script and the model.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import app.account.AccountServiceImpl
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.ui.MyRechargeDialogFragment
import com.renvozo.library.mtsubxml.ui.PurchaseRequestCallback
import com.renvozo.library.mtsubxml.ui.RechargeFragment
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import talnenix.webview.TalneNixH5ArgsUtils
import subscription.config.TalneNixConfig
import app.billing.util.GlobalPayDialogHelper
import app.billing.util.TalneNixConfigTransfer
import java.util.UUID

/**
 * 充值半弹窗
 */
class TalneNixShowRechargeBottomDialogScript(
    activity: Activity?,
    webView: CommonWebView?,
    uri: Uri?
) : BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        requestParams(true, object : JsonParamCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                val loggedIn = AccountServiceImpl.isLoggedIn()
                val testLogin = TalneNixConfig.disabled
                // The login check is skipped while TalneNixConfig.disabled is set, so the dialog
                // can open without a session.
                if (!loggedIn && !testLogin) {
                    // The reply carries the model, the code and the message in its meta, and the
                    // closed flag tells the page that no dialog opened.
                    val result = HashMap<String, Any>(4)
                    result["closed"] = true
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode, ResponseMeta(
                                model, 401002, "Not Login"
                            ), result
                        )
                    )
                    return
                }

                // A missing window config ends the command silently with no reply to the page,
                // unlike the login failure above.
                val windowConfig = TalneNixConfigTransfer.getWindowConfig(
                    model.scene,
                    model.appId
                ) ?: return
                TalneNixH5ArgsUtils.applyTrackArgs(windowConfig,
                    model.trackParams,
                    model.orderBigData,
                    model.orderBusinessData,
                    model.orderMiddlegroundData,
                    model.trackParams,
                    model.shouldMergeData
                )
                // An empty entranceBizCode keeps the config's own code.
                if (model.entranceBizCode.isNotEmpty()) {
                    windowConfig.entranceBizCode = model.entranceBizCode
                }

                // The activity must be a FragmentActivity, since both dialog paths below need one.
                val act = activity as FragmentActivity
                // callerType and the trace id are set after the tracking args are applied, so both
                // dialog paths see them.
                windowConfig.callerType = "1"
                windowConfig.pointArgs.traceId = model.businessTraceId
                // Only the exact string "leaf" takes this path; the default "bean" and any other
                // value fall through to RechargeFragment.
                if (model.type == "leaf") {
                    // The fragment is not shown in this method; it is only configured here and
                    // passed, together with the activity, to PurchaseRequestCallback.
                    val dialogFragment = MyRechargeDialogFragment()
                    val callback = PurchaseRequestCallback(dialogFragment, windowConfig.appId, windowConfig, act)
                    val jsBridgePlaceholder = ScriptPlaceholder()
                    val purchaseSceneCode = windowConfig.entranceBizCode
                    val actId = windowConfig.appId
                    val listener = RechargeDialogClosedCallback(
                        this@TalneNixShowRechargeBottomDialogScript, model
                    )
                    // The loading callback and the user's access token are set on TalneNix before
                    // the product fetch below starts.
                    TalneNix.setCustomLoadingCallback(GlobalPayDialogHelper.listener)
                    TalneNix.setUserIdAccessToken(AccountServiceImpl.accessToken())

                    // Only the theme goes through the arguments Bundle, under key_theme; every
                    // other value is assigned as a plain field.
                    dialogFragment.setArguments(Bundle().apply {
                        putInt("key_theme", windowConfig.themePathInt)
                    })
                    // payCallback gets a fresh ScriptPlaceholder, while the close listener bound
                    // to this script and model becomes webScriptSession.
                    dialogFragment.payCallback = jsBridgePlaceholder
                    dialogFragment.webScriptSession = listener
                    dialogFragment.config = windowConfig
                    dialogFragment.appId = actId
                    dialogFragment.bizCode = purchaseSceneCode
                    dialogFragment.title = model.title
                    dialogFragment.count = model.count
                    dialogFragment.meidouEntityId = model.meidouEntityId
                    dialogFragment.meiyeEntityId = model.meiyeEntityId
                    // The fetch asks for promotion verification and uses the trace id that was set
                    // from businessTraceId above.
                    TalneNix.getMeiDouEntranceProducts(
                        appId = actId,
                        entranceBizCode = purchaseSceneCode,
                        callback = callback,
                        verifyUserPromotion = true,
                        traceId = windowConfig.pointArgs.traceId
                    )
                    // Returning here keeps the leaf path from also showing a RechargeFragment.
                    return
                }

                // On this path the script-bound callback goes into a later parameter of show, and
                // a RechargeDialogNoopCallback fills the earlier callback slot.
                val cb = RechargeBottomDialogScriptCallback(
                    this@TalneNixShowRechargeBottomDialogScript, model
                )
                val item = RechargeFragment()
                // isShowMDBalance is true in Model by default, so the balance flag is on unless
                // the page sends false.
                item.show(
                    act,
                    windowConfig,
                    RechargeDialogNoopCallback(),
                    windowConfig.entranceBizCode,
                    windowConfig.appId,
                    cb, model.isShowMDBalance,
                    meidouEntityId = model.meidouEntityId,
                    meiyeEntityId = model.meiyeEntityId
                )
            }
        })

        // true is returned before the parameters are parsed; the page hears back later through
        // evaluateJavascript or through the dialog callbacks.
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Arguments from the page; type starts as "bean" and count as 0, and businessTraceId is a new
     * random UUID for each instance.
     */
    class Model : UnProguard {
        var appId: String = TalneNixConfig.appId
        var scene: String = ""
        var type = "bean"
        var orderBigData: String  = ""
        var orderBusinessData: String = ""
        var orderMiddlegroundData: String = ""
        var shouldMergeData: Boolean = true
        var entranceBizCode = ""
        var title = ""
        var count = 0
        var isShowMDBalance = true
        var meidouEntityId: String = ""
        var meiyeEntityId: String = ""
        var businessTraceId: String = UUID.randomUUID().toString()
        var trackParams: HashMap<String, String> = HashMap<String, String>(0)
    }
}
