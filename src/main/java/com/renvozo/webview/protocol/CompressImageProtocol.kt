/*
 * Compresses an image that a web page names by file path or content URI, then tells the page where
 * the result was written. execute answers at once in basic mode; otherwise it requests the JSON
 * parameters, which arrive in CompressDataCallback. That callback runs on the IO dispatcher of the
 * view's scope. It reads the source size through readImageSize, which tries EXIF first and then
 * getImageBounds. It then works out a smaller target size that keeps the aspect ratio, loads a
 * scaled bitmap through Glide, and writes it to a new file from MediaFileManager. Every path after
 * the null view check reports to the page through evaluateJavascript with a status code.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.MediaFileManager
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.media.ExifInterface
import util.IoUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

class CompressImageProtocol(activity: Activity?, view: CommonWebView?, uri: Uri?) : BaseCommandScript(activity, view, uri) {

    /**
     * Request parameters bound by Gson. The width and height getters turn zero or negative values
     * into Int.MIN_VALUE, which the callback reads as "this side was not requested".
     */
    class Data : UnProguard {
        /** 指定压缩的图片路径	string */
        @SerializedName("src")
        var src: String = ""

        /** 压缩图片的宽度，默认为原图，最小单位为 1，为 0 时表示不改变 */
        @SerializedName("width")
        var width: Int = 0
            get() = if (field <= 0) Int.MIN_VALUE else field

        /** 压缩图片的高度，默认为原图，最小单位为 1，为 0 时表示不改变 */
        @SerializedName("height")
        var height: Int = 0
            get() = if (field <= 0) Int.MIN_VALUE else field

        /** 压缩质量 范围0 ~ 100，100 最好	number	80 */
        @SerializedName("quality")
        var quality: Int = 80
    }

    inner class CompressDataCallback : JsonParamCallback<Data>(Data::class.java) {

        override fun onReceiveValue(model: Data) {
            // With no view there is no scope to run in, so the request gets no reply.
            val webView = webView ?: return
            webView.getViewScope().launch(Dispatchers.IO) {
                try {
                    val context = webView.context
                    // Returns width and height as they are displayed, so EXIF 90/270 rotations
                    // already have the two sides swapped.
                    val imageOriginSize = readImageSize(context, model.src)
                    val originWidth = imageOriginSize[0]
                    val originHeight = imageOriginSize[1]
                    var bitmapWidth: Int = originWidth
                    var bitmapHeight: Int = originHeight

                    // Each value is the ratio of the original side to the requested side, or 0
                    // when that side was not requested; for example, a 4000-pixel width with width
                    // 1000 gives 4.
                    val widthTimesInverse =
                        if (model.width == Int.MIN_VALUE) 0f else originWidth.toFloat() / model.width
                    val heightTimesInverse =
                        if (model.height == Int.MIN_VALUE) 0f else originHeight.toFloat() / model.height
                    // The image is only ever shrunk. With both sides requested and both ratios
                    // above 1, the side with the smaller ratio is pinned and the other side is
                    // divided by that ratio: 4000x3000 with 1000x1000 gives ratios 4 and 3, so the
                    // target is 1333x1000. With only width 1000 requested, 4000x3000 becomes
                    // 1000x750. Any other combination, such as a ratio at or below 1, keeps the
                    // original size.
                    when {
                        widthTimesInverse > 1 && heightTimesInverse > 1 -> {
                            if (widthTimesInverse > heightTimesInverse) {
                                bitmapHeight = model.height
                                bitmapWidth = (originWidth / heightTimesInverse).toInt()
                            } else {
                                bitmapWidth = model.width
                                bitmapHeight = (originHeight / widthTimesInverse).toInt()
                            }
                        }
                        widthTimesInverse == 0f && heightTimesInverse > 1 -> {
                            bitmapHeight = model.height
                            bitmapWidth = (originWidth / heightTimesInverse).toInt()
                        }
                        heightTimesInverse == 0f && widthTimesInverse > 1 -> {
                            bitmapWidth = model.width
                            bitmapHeight = (originHeight / widthTimesInverse).toInt()
                        }
                    }

                    // get() blocks this IO coroutine until Glide delivers the bitmap or throws.
                    // centerInside fits the image inside the computed box without cropping.
                    val bitmap = Glide.with(webView)
                            .asBitmap()
                            .centerInside()
                            .load(model.src)
                            .submit(bitmapWidth, bitmapHeight)
                            .get()
                    if (null == bitmap) {
                        evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(model, 404)))
                        return@launch
                    }
                    // WebP and PNG sources are written as PNG. Everything else is written as JPEG,
                    // including a null or unknown extension. The quality value only affects JPEG,
                    // because PNG output is lossless.
                    val extension = getFileExtension(context, model.src)
                    val outputExtension: String
                    val compressFormat: Bitmap.CompressFormat
                    when (extension) {
                        "webp" -> {
                            outputExtension = "png"
                            compressFormat = Bitmap.CompressFormat.PNG
                        }
                        "png" -> {
                            outputExtension = "png"
                            compressFormat = Bitmap.CompressFormat.PNG
                        }
                        else -> {
                            outputExtension = "jpg"
                            compressFormat = Bitmap.CompressFormat.JPEG
                        }
                    }

                    val filePath = MediaFileManager.createImagePath(
                            webView,
                            outputExtension
                    )
                    // The stream is closed on both paths. If compress throws, the partial file is
                    // deleted before the exception reaches the 500 handler below.
                    val fileOutputStream = FileOutputStream(filePath)
                    val compressResult = try {
                        bitmap.compress(compressFormat, model.quality, fileOutputStream)
                    } catch (ex: Exception) {
                        IoUtils.closeQuietly(fileOutputStream)
                        File(filePath).delete()
                        throw ex
                    }
                    IoUtils.closeQuietly(fileOutputStream)

                    // On success the new file path goes back as tempFilePath. If compress returns
                    // false, the reply is 404 with an empty data map.
                    if (compressResult) {
                        evaluateJavascript(
                                WebViewResult(
                                        handlerCode,
                                        ResponseMeta(model, 0),
                                        mapOf("tempFilePath" to filePath)
                                )
                        )
                    } else {
                        evaluateJavascript(
                                WebViewResult(
                                        handlerCode,
                                        ResponseMeta(model, 404),
                                        emptyMap<String, Any>()
                                )
                        )
                    }
                } catch (ex: FileNotFoundException) {
                    // This is raised when a plain file path cannot be opened in readImageSize or
                    // getImageBounds, because readImageSize rethrows it instead of falling back.
                    evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(model, 404, "File Not found.")))
                } catch (ex: Exception) {
                    // Any other failure, including a Glide load error thrown from get(), returns
                    // 500 with the exception's text.
                    evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(model, 500, "$ex")))
                }
            }
        }
    }

    override fun isNeedProcessInterval(): Boolean = false

    override fun execute(): Boolean {
        // In basic mode the request is answered with 401001 without reading its parameters.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(null, 401001, "Disagree Privacy Policy")))
            return true
        }
        requestParams1(CompressDataCallback())
        return true
    }

    /**
     * For content URIs the extension comes from the resolver's MIME type. For other paths it comes
     * from the file name suffix, which is empty when the name has no dot.
     */
    private fun getFileExtension(context: Context, path: String): String? {
        return if (path.startsWith("content")) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(Uri.parse(path)))
        } else {
            File(path).extension
        }
    }

    /**
     * Returns [width, height], or [0, 0] when the content resolver gives no stream.
     */
    private fun readImageSize(context: Context, path: String): Array<Int> {
        val fileInputStream = if (path.startsWith("content")) {
            context.contentResolver.openInputStream(Uri.parse(path))
        } else {
            FileInputStream(path)
        } ?: return arrayOf(0, 0)

        try {
            val exifInterface = ExifInterface(fileInputStream)
            val orientation = exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL)
            // these two orientations are rotated by 90 degrees, so width and height swap
            val size = if (orientation != ExifInterface.ORIENTATION_ROTATE_90 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                arrayOf(
                        exifInterface.getAttributeInt("ImageWidth", 0),
                        exifInterface.getAttributeInt("ImageLength", 0)
                )
            } else {
                arrayOf(
                        exifInterface.getAttributeInt("ImageLength", 0),
                        exifInterface.getAttributeInt("ImageWidth", 0)
                )
            }
            // A zero means EXIF had no size tag, so the header is decoded instead.
            if (size[0] != 0 && size[1] != 0) {
                return size
            }
            return getImageBounds(context, path)
        } catch (fnfe: FileNotFoundException) {
            // Rethrown so that a missing file reaches the callback's 404 branch instead of the
            // fallback.
            throw fnfe
        } catch (ex: Exception) {
            // Other EXIF errors are only logged. The finally block closes the stream, and control
            // then falls through to getImageBounds at the end.
            WebViewUtils.logError("compressImage", "$ex", ex)
        } finally {
            IoUtils.closeQuietly(fileInputStream)
        }
        return getImageBounds(context, path)
    }

    /**
     * Opens a fresh stream because the EXIF read has already used the first one.
     * inJustDecodeBounds reads only the header, so no pixels are allocated. If decoding fails,
     * outWidth and outHeight are -1. These bounds are the stored dimensions, with no rotation
     * swap.
     */
    private fun getImageBounds(context: Context, path: String): Array<Int> {
        val fileInputStream = if (path.startsWith("content")) {
            context.contentResolver.openInputStream(Uri.parse(path))
        } else {
            FileInputStream(path)
        } ?: return arrayOf(0, 0)

        try {
            val size = Array(2) { 0 }
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(fileInputStream, null, options)
            size[0] = options.outWidth
            size[1] = options.outHeight
            return size
        } finally {
            IoUtils.closeQuietly(fileInputStream)
        }
    }
}
