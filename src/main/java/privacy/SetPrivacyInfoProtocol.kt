package privacy

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

/**
 * setPrivacyInfo: stores whether the privacy item named by type is allowed.
 */
class SetPrivacyInfoProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    override fun isNeedProcessInterval(): Boolean = false

    override fun execute(): Boolean {
        requestParams1(object : JsonParamCallback<GetPrivacyInfoProtocol.RequestParams>(GetPrivacyInfoProtocol.RequestParams::class.java) {
            override fun onReceiveValue(model: GetPrivacyInfoProtocol.RequestParams) {
                val webView = webView ?: return
                if (model.type.isEmpty()) {
                    evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(model, 422, "Invalid Parameter Value")))
                    return
                }
                appCommandScriptListener.setEnabled(webView.context, model.type, model.enabled)
                evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(model)))
            }
        })
        return true
    }
}
