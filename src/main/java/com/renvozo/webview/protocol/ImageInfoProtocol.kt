/*
 * Reports the byte size, extension, pixel dimensions and orientation of an image given as a file
 * path or content URI. In basic mode, execute refuses with code 401001. Otherwise
 * ImageInfoCallback opens the source through input, fills a result map and sends it in a
 * WebViewResult. Width, height and orientation come from EXIF tags, and when the EXIF width is 0,
 * a second stream is opened and decoded for bounds only.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import android.media.ExifInterface
import util.IoUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * 获取本地图片信息
 *      "width": 2000,                    // 图片宽度，单位px
 *      "height": 1000,                    // 图片高度，单位px
 *      "orientation": "up",            // 图片方向
 *      "type": "jpg",                    // 图片格式
 *      "size": 1024                    // 图片大小，单位B
 */
class ImageInfoProtocol(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri) {

    override fun execute(): Boolean {
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    ResponseMeta(
                        code = 401001,
                        message = "Disagree Privacy Policy"
                    )
                )
            )
            return true
        } else {
            requestParams1(ImageInfoCallback())
            return true
        }
    }

    inner class ImageInfoCallback : JsonParamCallback<Data>(Data::class.java) {

        override fun onReceiveValue(requestParams: Data) {
            val activity = activity ?: return
            // A null stream means input has already sent a 404, so nothing more is sent here. A
            // null activity also ends without a response.
            val input: InputStream = input(activity, requestParams) ?: return
            val result: MutableMap<String, Any> = HashMap()

            val size = input.available()
            result["size"] = size

            val src = requestParams.src
            val type = try {
                when {
                    // A file path yields the extension of its name as written, so /sdcard/a.JPG
                    // gives JPG. A content URI yields the extension for its resolver MIME type. A
                    // null mapping or any exception gives an empty string.
                    !src.startsWith("content") -> File(requestParams.src).extension
                    else -> {
                        val uri = Uri.parse(src)
                        MimeTypeMap.getSingleton()
                            .getExtensionFromMimeType(activity.contentResolver.getType(uri)) ?: ""
                    }
                }
            } catch (e: Exception) {
                ""
            }
            result["type"] = type

            // ExifInterface reads from input, so the fallback below opens a fresh stream instead
            // of reusing this one.
            val exifInterface = ExifInterface(input)
            val width = exifInterface.getAttributeInt("ImageWidth", 0)
            val height = exifInterface.getAttributeInt("ImageLength", 0)
            var orientation = "up"
            // An ImageWidth of 0 means the tag was absent, since 0 is the default passed in. In
            // that case the orientation is fixed at up and the size comes from a bounds-only
            // decode.
            if (width == 0) {
                // 尝试内存读取
                orientation = "up"
                result["orientation"] = orientation
                val options = BitmapFactory.Options()
                // With inJustDecodeBounds set, no bitmap is allocated. Only outWidth and outHeight
                // are filled in.
                options.inJustDecodeBounds = true
                val decodeStream = input(activity, requestParams)
                BitmapFactory.decodeStream(decodeStream, null, options)
                result["width"] = options.outWidth
                result["height"] = options.outHeight
                IoUtils.closeQuietly(decodeStream)
            } else {
                result["width"] = width
                result["height"] = height
                // EXIF orientation codes map to direction names. ORIENTATION_ROTATE_90 gives right
                // and ORIENTATION_TRANSPOSE gives left-mirrored, while undefined or unlisted
                // values give up.
                orientation = when (exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_UNDEFINED)) {
                    ExifInterface.ORIENTATION_UNDEFINED -> "up"
                    ExifInterface.ORIENTATION_ROTATE_270 -> "left"
                    ExifInterface.ORIENTATION_ROTATE_180 -> "down"
                    ExifInterface.ORIENTATION_ROTATE_90 -> "right"
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> "up-mirrored"
                    ExifInterface.ORIENTATION_TRANSPOSE -> "left-mirrored"
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> "down-mirrored"
                    ExifInterface.ORIENTATION_TRANSVERSE -> "right-mirrored"
                    else -> "up"
                }
                result["orientation"] = orientation
            }
            IoUtils.closeQuietly(input)
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(requestParams), result))

        }
    }

    /**
     * Opens the content resolver stream when src starts with content, and a FileInputStream
     * otherwise. Any exception sends a 404 ResponseMeta and returns null, so the caller stops.
     */
    private fun input(activity: Activity, requestParams: Data): InputStream? {
        try {
            return when {
                requestParams.src.startsWith("content") -> {
                    val uri = Uri.parse(requestParams.src)
                    activity.contentResolver.openInputStream(uri)
                }

                else -> {
                    FileInputStream(requestParams.src)
                }
            }
        } catch (e: Exception) {
            evaluateJavascript(
                ResponseMeta(
                    requestParams,
                    404,
                    "File Not found."
                )
            )
        }
        return null
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     *      {
     *       'src': '',
     *        }
     */
    class Data : UnProguard {
        /**
         * Either a content URI or a plain file path. The prefix content decides which way it is
         * opened.
         */
        @SerializedName("src")
        var src: String = ""
    }

}
