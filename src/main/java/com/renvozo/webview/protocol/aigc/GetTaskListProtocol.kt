/*
 * Handles a page's request for a task list. It parses token types, appKey and filterType from the
 * page's params. When the host activity is a FragmentActivity it replies with code 403 and an
 * empty message that echoes the parsed params; otherwise it gives no reply.
 */
package com.renvozo.webview.protocol.aigc

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.UnProguard

class GetTaskListProtocol(activity: Activity?, webView: CommonWebView?, uri: Uri?) :
    BaseCommandScript(activity, webView, uri) {
    /**
     * The Kotlin property tokenType reads the plural JSON key "tokenTypes", so the page must send
     * a list under that name.
     */
    class RequestParams : UnProguard {
        @SerializedName("tokenTypes")
        var tokenType: List<String>? = null

        @SerializedName("appKey")
        var appKey: String = ""

        /**
         * Used as-is when the page omits the key: two entries, "gid" then "uid".
         */
        @SerializedName("filterType")
        var filterType: Array<String> = arrayOf("gid", "uid")
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams1(object : JsonParamCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                val activity = activity
                // A null activity or one that is not a FragmentActivity ends the callback without
                // any reply to the page.
                if (activity == null || activity !is FragmentActivity) {
                    return
                }
                val listeners = DefaultListeners
                // The reply is sent at this point and always carries code 403 with the parsed
                // model as params.
                evaluateJavascript(
                    ResponseMeta(
                        params = model,
                        code = 403,
                        message = ""
                    )
                )
            }
        })
        return true
    }
}
