/*
 * Lets a web page ask about a permission and answers it later through the JS bridge. process only
 * stores the page's handler code in handleCode, and the reply is built when
 * onRequestPermissionsResult is called. process must therefore run first, or the reply is
 * addressed to an empty or earlier handler.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import androidx.core.content.ContextCompat

class AccountRequestPermission : AccountSdkJsFunDeal() {

    /**
     * The status is sent as a quoted string, so result 1 gives status '1' and result 0 gives
     * status '0'.
     */
    private fun getCallbacksData(handlerCode: String?, result: Int): String {
        return "javascript:WebviewJsBridge.postMessage({handler: $handlerCode, data:{\"status\":'$result'}});"
    }

    /**
     * Shared between process and onRequestPermissionsResult; each process call overwrites it.
     */
    private var handleCode: String? = ""

    override fun process(uri: Uri, activity: Activity, webView: CommonWebView): Boolean {
        object : AccountSdkMTScript(activity, webView, uri) {
            init {
                handleCode = handlerCode
                requestParams<RequestPermissionData>(object : JsonParamCallback<RequestPermissionData>(RequestPermissionData::class.java) {
                    override fun onReceiveValue(model: RequestPermissionData?) {
                    }

                })
            }
        }
        return false
    }

    override fun preProcess(uri: Uri) {}
    override fun afterProcess(uri: Uri) {}


    private fun checkSelfPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only the first grant result decides the status: granted maps to 1, anything else to 0;
     * callers must pass at least one result.
     */
    fun onRequestPermissionsResult(webView: CommonWebView, grantResults: IntArray) {
        val code = if (grantResults[0] == PackageManager.PERMISSION_GRANTED) true else false
        webView.loadUrl(getCallbacksData(handleCode, if (code) 1 else 0))
    }


    class RequestPermissionData : UnProguard {

        @SerializedName("type")
        var type: String = ""

    }


}
