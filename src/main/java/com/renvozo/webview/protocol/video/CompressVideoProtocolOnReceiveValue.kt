/*
 * Runs one video compression for the page and reports the outcome through the protocol's
 * JavaScript callback. An output path is created first, and the protocol's video listener
 * compresses the source described by the params into it, returning a boolean. Success sends the
 * output path and its byte size with a default meta. A false return sends code 500. A
 * ProtocolException passes on its own code and message, and any other exception sends 500 with the
 * exception text plus the path and size.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.MediaFileManager
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException
import java.io.File

internal class CompressVideoProtocolOnReceiveValue(
    private val webView: CommonWebView,
    private val protocol: CompressVideoProtocol,
    private val activity: Activity,
    private val model: CompressVideoParams
) {

    suspend fun compress() {
        // The path is created before the try so that the generic failure branch can still report
        // it.
        val tempPath = MediaFileManager.createVideoPath(webView)
        try {
            val success = protocol.videoScriptListener.compressVideo(activity, model, tempPath)
            if (success) {
                // File.length() returns 0 when the file does not exist, so a listener that reports
                // success without writing the output gives a size of 0.
                val data = mapOf("tempFilePath" to tempPath, "size" to File(tempPath).length())
                protocol.evaluateJavascript(
                    WebViewResult(
                        protocol.handlerCode,
                        meta = ResponseMeta(),
                        response = data
                    )
                )
            } else {
                protocol.evaluateJavascript(
                    WebViewResult(
                        protocol.handlerCode,
                        meta = ResponseMeta(
                            code = 500,
                            message = "compressVideo fail"
                        )
                    )
                )
            }
        } catch (e: ProtocolException) {
            // Unlike the other branches, this one sends no response data, only the exception's
            // code and message.
            protocol.evaluateJavascript(
                WebViewResult(
                    protocol.handlerCode,
                    meta = ResponseMeta(
                        message = e.message,
                        code = e.code
                    )
                )
            )

        } catch (e: Exception) {
            // Even on an unexpected failure, the path and the file's current size go back to the
            // page, and the size is 0 if nothing exists at that path.
            val data = mapOf("tempFilePath" to tempPath, "size" to File(tempPath).length())
            protocol.evaluateJavascript(
                WebViewResult(
                    protocol.handlerCode,
                    meta = ResponseMeta(
                        message = e.toString(),
                        code = 500
                    ),
                    response = data
                )
            )
        }
    }


}
