/*
 * Posts a save-image outcome to the page under SaveImageProtocol's handler code. code and message
 * go into ResponseMeta, and filePath is returned under "path".
 */
package com.renvozo.webview.protocol

class SaveImageCallback(private val protocol: SaveImageProtocol) : (Int, String, String) -> Unit {
    override fun invoke(code: Int, message: String, filePath: String) {
        protocol.evaluateJavascript(
            WebViewResult(
                protocol.handlerCode,
                ResponseMeta(code = code, message = message),
                mapOf("path" to filePath)
            )
        )
    }
}
