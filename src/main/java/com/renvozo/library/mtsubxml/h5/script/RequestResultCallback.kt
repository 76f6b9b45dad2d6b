/*
 * Turns an AgentData network result into a map and sends it back to the H5 page that made the
 * request, tagged with the request script's handler code and original model. The map always holds
 * data and statusCode, and holds header only when the response carried headers.
 */
package com.renvozo.library.mtsubxml.h5.script

import api.model.AgentData
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import java.util.HashMap
import okhttp3.Headers

internal class RequestResultCallback(
    val requestScript: TalneNixRequestScript,
    val model: TalneNixRequestScript.Model
) : TalneNix.ConfigCallback {
    override fun onResult(result: AgentData) {
        val data: MutableMap<String, Any?> = HashMap()
        data["data"] = result.data
        data["statusCode"] = result.statusCode
        val header: MutableMap<Any, Any?> = HashMap()

        val headers: Headers? = result.header
        if(headers!=null){
            // Headers are copied by index into a plain map, so a repeated name keeps only its last
            // value: two Set-Cookie lines leave just the second.
            for (i in 0 until headers.size) {
                header[headers.name(i)] = headers.value(i)
            }
            data["header"] = header
        }
        requestScript.evaluateJavascript(WebViewResult(requestScript.handlerCode, ResponseMeta(params = model), data))
    }
}
