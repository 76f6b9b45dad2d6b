package aigc

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.aigc.AigcRequestParam

/**
 * createAIGCTask: as the other AIGC protocols, answers 403 with the parsed params, since no AIGC
 * service is registered.
 */
class CreateAigcTaskProtocol(activity: Activity?, webView: CommonWebView?, uri: Uri?) :
    BaseCommandScript(activity, webView, uri) {

    override fun isNeedProcessInterval(): Boolean = false

    override fun execute(): Boolean {
        requestParams1(object : JsonParamCallback<AigcRequestParam>(AigcRequestParam::class.java) {
            override fun onReceiveValue(model: AigcRequestParam) {
                if (webView == null) return
                evaluateJavascript(ResponseMeta(params = model, code = 403, message = ""))
            }
        })
        return true
    }
}
