/*
 * Starts the change-phone flow for a web page and builds the JavaScript replies sent back to it.
 * process reads the page's handler code through an AccountSdkMTScript. dealJsWithAction then
 * chains two bind-screen intents, with verification first and the change screen attached as
 * next_intent, and passes them to the deal callback. The companion's getJsScriptResult overloads
 * turn the outcome into a WebviewJsBridge.postMessage call addressed to the handle_code extra of
 * the given intent.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import org.json.JSONObject

class AccountSdkJsFunChangePhone : AccountSdkJsFunDeal() {

    companion object {
        private const val ALLOW_ASSOC = "allow_assoc"

        /**
         * Keeps integer handler codes bare and quotes everything else as a JS string, e.g. "42"
         * gives 42, "-7" gives -7, and cb1 gives the quoted string "cb1"; null becomes the literal
         * null.
         */
        private fun jsHandler(code: String?): String =
            if (code == null || code.matches(Regex("-?\\d+"))) code.toString() else JSONObject.quote(code)

        /**获取修改手机号结果
         */
        fun getJsScriptResult(
            intent: Intent,
            underReview: Boolean,
            noticeCode: String?,
            phoneCC: String?,
            phoneNum: String?
        ): String {
            // Under review, the pending number is sent so the page can show it; otherwise only a
            // non-empty notice code is sent, so a noticeCode of null or empty yields data:{}.
            val data = hashMapOf<String, Any?>()
            if (underReview) {
                data["is_under_review"] = true
                data["phone_cc"] = phoneCC
                data["phone"] = phoneNum
            } else {
                if (!noticeCode.isNullOrEmpty()) {
                    data["code"] = noticeCode
                }
            }
            val result = StringBuilder()
            result.append("javascript:WebviewJsBridge.postMessage({handler: ")
            result.append(jsHandler(intent.getStringExtra("handle_code")))
            result.append(", data:")
            val strJson = AccountSdkJsonUtil.toJson(data)
            result.append(strJson).append("});")
            return result.toString()
        }

        /**
         * Reply for a completed change: is_changed is always true, alongside the new number and
         * its country code.
         */
        fun getJsScriptResult(intent: Intent, phoneCC: String, phoneNum: String): String {
            val data = hashMapOf<String, Any?>()
            data["phone"] = phoneNum
            data["phone_cc"] = phoneCC
            data["is_changed"] = true
            val result = StringBuilder()
            result.append("javascript:WebviewJsBridge.postMessage({handler: ")
            result.append(jsHandler(intent.getStringExtra("handle_code")))
            result.append(", data:")
            val strJson = AccountSdkJsonUtil.toJson(data)
            result.append(strJson).append("});")
            return result.toString()
        }
    }

    override fun process(
        uri: Uri,
        activity: Activity?,
        webView: CommonWebView
    ): Boolean {
        // Without an activity no screen can be launched, so the call is reported as not handled.
        if (null == activity) return false
        val mtScript = object : AccountSdkMTScript(activity, webView, uri) {
            init {
                this.requestParams(object :
                    BaseCommandScript.JsonParamCallback<Model>(Model::class.java) {
                    // notify receives the raw parameter string, and the flow is started from here
                    // rather than from onReceiveValue.
                    override fun notify(value: String) {
                        JSONObject(value).run {
                            val handleCode = handlerCode
                            dealJsWithAction(activity, handleCode)
                        }
                    }

                    override fun onReceiveValue(model: Model?) {
                    }
                })
            }
        }
        val handleCode = mtScript.handlerCode
        if (handleCode.isNullOrEmpty()) {
            dealJsWithAction(activity, handleCode!!)
        }
        return true
    }

    /**
     * Empty marker type that fills JsonParamCallback's type parameter; AccountSdkJsStatics reuses
     * it.
     */
    class Model : UnProguard

    private fun dealJsWithAction(activity: Activity, handleCode: String) {
        // 修改手机号要先验证再修改
        val modValidateIntent =
            AccountSdkBindActivity.getIntent(activity, BindUIMode.VERIFY_BIND_PHONE, handleCode, false)

        // Both intents carry the same handler code and the same false flag, so whichever screen
        // finishes answers the same page.
        val modifyIntent = AccountSdkBindActivity.getIntent(
            activity,
            BindUIMode.CHANGE_PHONE,
            handleCode,
            false
        )

        // The verification screen is the one launched and holds the change screen as next_intent.
        modValidateIntent.putExtra("next_intent", modifyIntent)

        iDealCallback?.handleIntent(modValidateIntent)
    }

    override fun preProcess(uri: Uri) {
        //do nothing
    }

    override fun afterProcess(uri: Uri) {
        //do nothing
    }

}
