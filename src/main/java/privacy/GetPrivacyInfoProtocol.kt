package privacy

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

/**
 * getPrivacyInfo: tells the page whether the app allows the privacy item named by type.
 */
class GetPrivacyInfoProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    class RequestParams : UnProguard {
        @SerializedName("type")
        var type: String = ""

        @SerializedName("enabled")
        var enabled: Boolean = false
    }

    override fun isNeedProcessInterval(): Boolean = false

    override fun execute(): Boolean {
        requestParams1(object : JsonParamCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                val webView = webView ?: return
                val enabled = appCommandScriptListener.isMimeTypeSupported(webView.context, model.type)
                evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(model), mapOf("enabled" to enabled)))
            }
        })
        return true
    }
}
