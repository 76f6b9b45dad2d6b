/*
 * Turns an image path sent by the page into a preview URI under the "mt-hogger-preview" scheme and
 * returns it to the page. In basic mode the request is refused with code 401001 before any
 * parameters are read. Otherwise the callback first checks that the file opens, replying 404 if it
 * does not. It then fills a missing size from the screen and builds the URI with file, width and
 * height query parameters.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import util.IoUtils
import java.io.FileInputStream
import java.io.InputStream

class PreviewImageProtocol(activity: Activity?, mWebView: CommonWebView?, protocolUri: Uri?) : BaseCommandScript(activity, mWebView, protocolUri) {

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(null, 401001, "Disagree Privacy Policy")))
            return true
        }
        requestParams1(PreviewImageCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    inner class PreviewImageCallback : JsonParamCallback<Data>(Data::class.java) {
        override fun onReceiveValue(model: Data) {
            val data = model
            val commonWebView = webView ?: return
            val context: Context = commonWebView.context

            val file = data.path
            // the stream is only opened to check that the file can be read
            val stream: InputStream? = try {
                // Paths beginning with the content scheme are opened through the content resolver;
                // anything else is opened as a plain filesystem path.
                if (file.startsWith(ContentResolver.SCHEME_CONTENT)) {
                    val contentUri = Uri.parse(file)
                    context.contentResolver.openInputStream(contentUri)
                } else {
                    FileInputStream(file)
                }
            } catch (e: Exception) {
                evaluateJavascript(ResponseMeta(code = 404, message = "File Not Found", params = data))
                return
            }
            IoUtils.closeQuietly(stream)

            val displayMetrics = commonWebView.getScreenDisplayMetrics()

            val params = HashMap<String, String>()
            val previewUri = Uri.Builder().scheme("mt-hogger-preview")
                    .encodedAuthority("image")
                    .run {
                        // The screen size applies only when both sizes are 0. For example, 0×0 on
                        // a 1080×2340 screen becomes width=1080&height=2340, while 0×500 is kept
                        // as given. Because data is changed in place, the echoed params carry the
                        // filled values.
                        if (data.width == 0 && data.height == 0) {
                            displayMetrics.run {
                                data.width = widthPixels
                                data.height = heightPixels
                            }
                        }
                        appendQueryParameter("file", data.path)
                        appendQueryParameter("width", data.width.toString())
                        appendQueryParameter("height", data.height.toString())
                    }
                    .build()
            // The built URI goes back under the "path" key, next to the echoed data.
            params["path"] = previewUri.toString()
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(params = data), params))
        }
    }

    class Data : UnProguard {
        @SerializedName("src")
        var path: String = ""

        @SerializedName("width")
        var width: Int = 0

        @SerializedName("height")
        var height: Int = 0
    }
}
