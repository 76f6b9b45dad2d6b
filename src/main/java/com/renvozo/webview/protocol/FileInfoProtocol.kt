/*
 * Reads the first bytes of a local file or content URI and returns them to the page as two-digit
 * hex strings, together with a size figure. execute hands a FileHeaderCallback to requestParams1,
 * and its onReceiveValue receives the parsed RequestParams. It opens a stream through input, reads
 * up to the requested length and sends a FileHeader inside a WebViewResult. A
 * FileNotFoundException is answered with code 404 and any other exception with 400, and the stream
 * is closed in finally on every path.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebH5ModularUtils
import util.IoUtils
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * 获取文件头部二进制n位
 */
class FileInfoProtocol(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri) {
    class RequestParams : UnProguard {
        @SerializedName("path")
        var path: String = ""

        @SerializedName("length")
        var length: Int = 20
    }

    override fun execute(): Boolean {
        requestParams1(FileHeaderCallback())
        return true
    }

    inner class FileHeaderCallback :
        BaseCommandScript.JsonParamCallback<RequestParams>(RequestParams::class.java) {

        override fun onReceiveValue(requestParams: RequestParams) {
            // With no activity, the callback returns without sending any response.
            val activity = activity ?: return
            var input: InputStream? = null
            try {
                input = input(activity, requestParams.path)
                // The reported size is input.available(), taken before any byte is read.
                val fileSize = input!!.available()
                val header = ByteArray(requestParams.length)
                // 从二进制头部读取length字节
                var count = 0
                // read may fill only part of the buffer, so it is called until the buffer is full
                // or -1 marks the end. A 20-byte request on an 8-byte file ends with count 8.
                while (count < header.size) {
                    val n = input.read(header, count, header.size - count)
                    if (n < 0) break
                    count += n
                }

                val headerArray = arrayListOf<String>()
                // Only the count bytes actually read are converted. %02x on a Byte prints its
                // unsigned value, so -1 becomes ff and 5 becomes 05.
                for (i in 0 until count) {
                    val hex = String.format("%02x", header[i])
                    headerArray.add(hex)
                }
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(requestParams),
                        FileHeader(
                            headerArray,
                            fileSize
                        )
                    )
                )
            } catch (e: FileNotFoundException) {
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(
                            requestParams,
                            404,
                            e.toString()
                        )
                    )
                )
            } catch (e: Exception) {
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(
                            requestParams,
                            400,
                            e.toString()
                        )
                    )
                )
            } finally {
                IoUtils.closeQuietly(input)
            }
        }

        @Throws(FileNotFoundException::class)
        private fun input(activity: Activity, path: String): InputStream? {
            // A path starting with content goes through the content resolver. Any other path is
            // resolved by getPreviewFile and opened as a plain file, and FileInputStream throws
            // FileNotFoundException when that file cannot be opened.
            return if (path.startsWith("content")) {
                activity.contentResolver.openInputStream(Uri.parse(path))
            } else {
                FileInputStream(WebH5ModularUtils.getPreviewFile(activity, path))
            }
        }
    }

    override fun isNeedProcessInterval() = false

    class FileHeader(header: ArrayList<String>, size: Int) {
        @SerializedName("size")
        private val size: Int = size

        @SerializedName("header")
        private val header: List<String> = header
    }
}
