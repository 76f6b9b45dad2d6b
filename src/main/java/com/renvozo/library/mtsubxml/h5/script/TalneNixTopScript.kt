/*
 * Serves H5 commands from the top area of the subscription page: restoring purchases, redeeming a
 * code, and the contact, terms, agreement and privacy links. A receiver parses the request into
 * Model, resolves the window config for scene and appId, copies the business trace id into it, and
 * dispatches on type. The four link types forward the host activity to a different
 * vipWindowCallback method and reply with an empty JSON object. Recover and Exchange send no reply
 * from this class. showLoadingDialog and showToastDialog theme their dialogs from a config and
 * show them over the script's activity.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog
import com.renvozo.library.mtsubxml.ui.LanveBexRedeemCodeActivity
import com.renvozo.library.mtsubxml.ui.LanveBexToastDialog
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import app.billing.util.TalneNixConfigTransfer as ConfigTransfer
import app.subscribe.RedeemCodeCallback
import resource.VipRedeemHelper
import org.json.JSONObject
import subscription.config.TalneNixConfig
import java.util.UUID

/**
恢复、兑换及联系我们/协议等顶部操作
 */
class TalneNixTopScript(
    activity: Activity?,
    webView: CommonWebView,
    uri: Uri?
) : BaseCommandScript(activity, webView, uri) {
    /**
     * Type values the page may send; a type matching none of them does nothing and gets no reply.
     */
    private val recoverType = "Recover"
    private val exchangeType = "Exchange"
    private val serviceTermsType = "ServiceTerms"
    private val contactUsType = "ContactUs"
    private val membershipAgreementType = "MembershipAgreement"
    private val privacyPolicyType = "PrivacyPolicy"


    var toastDialog: LanveBexToastDialog? = null
    /**
     * Non-null once a loading dialog has been shown; nothing in this class resets it, so later
     * showLoadingDialog calls show nothing.
     */
    var loadingDialog: LanveBexLoadingDialog? = null

    override fun execute(): Boolean {
        requestParams(true, TopScriptReceiver())
        return true
    }

    inner class TopScriptReceiver : JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(model: Model) {
            // With no config for scene and appId the receiver returns without answering the page.
            val serve = ConfigTransfer.getWindowConfig(model.scene, model.appId)
                ?: //收到参数不正确，什么也不做
                return
            // Later calls made with serve, such as checkGidRight below, read this trace id.
            serve.pointArgs.traceId = model.businessTraceId


            when (model.type) {
                recoverType -> {
                    // Recover runs only while TalneNixConfig.disabled is true, and this branch sends
                    // no reply itself.
                    if(TalneNixConfig.disabled){
                        LanveBexApiHelper.checkGidRight(serve.appId, serve.pointArgs.traceId, TopScriptRightTransferCallback(this@TalneNixTopScript,serve,model))
                    }
                }

                exchangeType ->{
                    // Exchange does nothing unless TalneNixConfig.isEnabled() returns true.
                    if(!TalneNixConfig.isEnabled()){
                        return
                    }
                    // If redeeming is not ready, prepareRedeem gets a RedeemCodeCallback holding
                    // this script and config; otherwise the redeem-code activity is launched
                    // directly.
                    if(!VipRedeemHelper.isRedeemReady()){
                        VipRedeemHelper.prepareRedeem(serve.themePathInt, activity as FragmentActivity, RedeemCodeCallback(this@TalneNixTopScript,serve))
                    }else{
                        // The safe cast yields null for a null or non-FragmentActivity host, and
                        // then nothing is launched.
                        val fragmentActivity: FragmentActivity? = activity.let { activity ->
                            activity as? FragmentActivity
                        }
                        fragmentActivity?.let { fragmentActivity1 ->
                            LanveBexRedeemCodeActivity.Launcher.start(fragmentActivity1,serve,serve.vipWindowCallback)
                        }
                    }
                }
                // Each link type maps to a fixed vipWindowCallback method: ContactUs to
                // onActivityCreated, ServiceTerms to onActivityAttached, MembershipAgreement to
                // onActivityResult with 0, PrivacyPolicy to onActivityDestroyed. The reply goes
                // out even when no callback is set.
                contactUsType ->{
                    serve.vipWindowCallback?.onActivityCreated(activity)
                    evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(params = model), JSONObject()))
                }

                serviceTermsType->{
                    serve.vipWindowCallback?.onActivityAttached(activity)
                    evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(params = model), JSONObject()))
                }
                membershipAgreementType->{
                    serve.vipWindowCallback?.onActivityResult(activity, 0)
                    evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(params = model), JSONObject()))
                }

                privacyPolicyType->{
                    serve.vipWindowCallback?.onActivityDestroyed(activity)
                    evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(params = model), JSONObject()))
                }

            }

        }
    }

    /**
     * Shows at most one loading dialog themed by the config; the host activity must be a
     * FragmentActivity.
     */
    fun showLoadingDialog(serve: TalneNixWindowConfigForServe) {
        if (loadingDialog == null) {
            loadingDialog = LanveBexLoadingDialog(serve.themePathInt)
            loadingDialog?.show(
                (activity as FragmentActivity).supportFragmentManager,
                "LanveBexLoadingDialog"
            )
        }
    }

    fun showToastDialog(resID: Int, talneNixWindowConfig: TalneNixWindowConfigForServe) {
        // If the context is null, the safe-call chain yields null and toString turns it into the
        // text "null", which is then shown.
        val string = TalneNixConfig.context?.resources?.getString(resID).toString()
        // Each call replaces toastDialog with a new dialog, and the previous one is not dismissed
        // here.
        toastDialog = LanveBexToastDialog(talneNixWindowConfig.themePathInt, string)
        toastDialog?.show(
            (activity as FragmentActivity).supportFragmentManager,
            "LanveBexLoadingDialog"
        )
    }


    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Parsed from the page's JSON; omitted fields keep these defaults: appId from TalneNixConfig,
     * an empty scene, and a new random trace id for each instance.
     */
    class Model : UnProguard {
        var type = "" //弹窗ID,Recover | Exchange | ContactUs | ServiceTerms | MembershipAgreement | PrivacyPolicy
        var appId = TalneNixConfig.appId
        var scene = ""
        var businessTraceId = UUID.randomUUID().toString()
    }
}
