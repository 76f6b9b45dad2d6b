/*
 * Opens the bind screen in unbind-phone mode for a web page and builds the reply that reports the
 * unbind. process reads the handler code via AccountSdkMTScript and passes the intent to the deal
 * callback when one is set. getJsScriptResult later turns the returned intent into a postMessage
 * call.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.webview.core.CommonWebView

class AccountSdkJsFunUnbindPhone : AccountSdkJsFunDeal() {

    companion object {
        fun getJsScriptResult(intent: Intent): String {
            val date = hashMapOf<String, Any?>()
            date["is_unbind"] = true
            val result = StringBuilder()
            result.append("javascript:WebviewJsBridge.postMessage({handler: ")
            // The handle_code extra is inserted without quoting, so it must already be a valid JS
            // value such as a number; data is always is_unbind true.
            result.append(intent.getStringExtra("handle_code"))
            result.append(", data:")
            val strJson = AccountSdkJsonUtil.toJson(date)
            result.append(strJson).append("});")
            return result.toString()
        }
    }

    override fun process(
        uri: Uri,
        activity: Activity?,
        webView: CommonWebView
    ): Boolean {
        // Returns false without an activity; otherwise returns true, even when no callback is set.
        if (null == activity) return false
        val mtScript = AccountSdkMTScript(activity, webView, uri)
        iDealCallback?.let {
            it.handleIntent(
                AccountSdkBindActivity.getIntent(
                    activity,
                    BindUIMode.UNBIND_PHONE,
                    mtScript.handlerCode,
                    false
                )
            )
        }
        return true
    }

    override fun preProcess(uri: Uri) {
        //do nothing
    }

    override fun afterProcess(uri: Uri) {
        //do nothing
    }

}
