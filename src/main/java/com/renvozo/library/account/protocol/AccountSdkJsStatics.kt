/*
 * Forwards analytics events from a web page to AccountAnalytics. Inside notify, the page's
 * parameter string is parsed into WebH5Statics, and its type and params are passed to webStatics.
 * process always returns true.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript

class AccountSdkJsStatics : AccountSdkJsFunDeal() {

    override fun process(
        uri: Uri?,
        activity: Activity?,
        webView: CommonWebView?
    ): Boolean {
        object : AccountSdkMTScript(activity, webView, uri) {
            init {
                this.requestParams(object :
                    BaseCommandScript.JsonParamCallback<AccountSdkJsFunChangePhone.Model>(AccountSdkJsFunChangePhone.Model::class.java) {
                    override fun notify(value: String) {
                        // A null parse result is skipped, so input that does not parse records
                        // nothing.
                        AccountSdkJsonUtil.fromJson(value, WebH5Statics::class.java)?.run {
                            AccountAnalytics.webStatics(this.type, this.params)
                        }
                    }

                    override fun onReceiveValue(model: AccountSdkJsFunChangePhone.Model?) {
                    }
                })
            }
        }
        return true
    }

    override fun preProcess(uri: Uri?) {
        //do nothing
    }

    override fun afterProcess(uri: Uri?) {
        //do nothing
    }

    /**
     * type defaults to empty; params has no default and maps event field names to string values.
     */
    data class WebH5Statics(
        @SerializedName("type")
        val type: String = "",

        @SerializedName("params")
        val params: Map<String, String>
    )
}
