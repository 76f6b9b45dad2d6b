/*
 * Builds the same reply as SaveImageCallback: code and message go into the meta, and filePath goes
 * under "path" with the protocol's handler code.
 */
package com.renvozo.webview.protocol

class SaveImageErrorCallback(private val protocol: SaveImageProtocol) : (Int, String, String) -> Unit {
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
