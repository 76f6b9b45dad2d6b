/*
 * Serves a web page's request to pick images from the camera, the album or both, and answers it
 * with a list of local image files. execute parses the request into requestData, then shows a
 * chooser or launches the camera or album. The picked URIs come back through onResult, which caps
 * them at maxCount. On a background coroutine it then compresses or copies each one and sends the
 * list to the page through evaluateJavascript. requestData must be set before onResult or either
 * launch helper runs. cameraUri is the fallback source for a result and is cleared after every
 * result.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.MediaFileManager
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.fragment.MediaChooserFragment
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewFileUtils
import com.renvozo.webview.utils.WebH5ModularUtils
import com.renvozo.webview.utils.WebViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.IoUtils
import java.io.File
import java.io.FileOutputStream

class ChooseImageProtocol(
    activity: Activity?,
    webView: CommonWebView?,
    uri: Uri?
) : BaseCommandScript(activity, webView, uri), ActivityResultFragment.ResultCallback {

    /**
     * Filled inside the parameter callback in execute; onResult, sendResult and the launch helpers
     * read it, so touching it earlier throws.
     */
    lateinit var requestData: ChooseImageParams

    override fun isNeedProcessInterval(): Boolean = true

    override fun execute(): Boolean {
        // In basic mode the request is refused at once with an error meta, and no picker is
        // opened.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                WebViewResult(
                    this.handlerCode,
                    ResponseMeta(
                        code = 401001,
                        message = "Disagree Privacy Policy"
                    )
                )
            )
            return true
        }

        val requestCallBack = object : JsonParamCallback<ChooseImageParams>(
            ChooseImageParams::class.java
        ) {
            override fun onReceiveValue(model: ChooseImageParams) {
                val callback = model as ChooseImageParams
                //只处理 FragmentActivity
                val activity = activity
                // The chooser needs supportFragmentManager, so any other activity type returns
                // here and the page gets no reply.
                if (activity !is FragmentActivity) {
                    return
                }
                requestData = callback

                val webView = webView ?: return

                // Both sources show a chooser dialog whose click listener launches one of them; a
                // single source launches directly; a sourceType naming neither launches nothing.
                if (callback.sourceType.contains("camera") && callback.sourceType.contains("album")) {
                    //需要弹框，都支持
                    var choose = MediaChooserFragment()
                    choose.optionClickListener =
                        ChooseImageClickListener(
                            this@ChooseImageProtocol,
                            activity, webView, choose
                        )
                    choose.show(activity.supportFragmentManager, "ChooserFragment")
                } else if (callback.sourceType.contains("camera")) {
                    launchCamera(this@ChooseImageProtocol, activity, webView)
                } else if (callback.sourceType.contains("album")) {
                    launchAlbum(this@ChooseImageProtocol, activity, webView)
                }
            }
        }

        requestParams1(requestCallBack)
        return true
    }

    override fun onResult(intent: Intent?, resultCode: Int) {
        // A cancel still answers the page, with an empty tempFiles list.
        if (resultCode != Activity.RESULT_OK) {
            //用户取消或未返回RESULT_OK
            sendResult(null)
            cameraUri = null
            return
        }
        val webView = this.webView ?: return

        var resultUris: MutableList<Uri> = ArrayList()
        // A limit of zero or less means no cap; with maxCount 3 and five returned paths, only the
        // first three are kept.
        var limitCount = requestData.getMaxCount()

        intent?.getStringArrayListExtra("image_chooser_result")?.let {
            for (temp in it) {
                //超出限制则跳过
                if (limitCount > 0 && resultUris.size >= limitCount) {
                    continue
                }
                // Entries that already look like content or file URIs are parsed as they are;
                // anything else is treated as a plain filesystem path.
                if (temp.startsWith("content") || temp.startsWith("file")) {
                    resultUris.add(Uri.parse(temp))
                } else {
                    resultUris.add(Uri.fromFile(File(temp)))
                }
            }
        }

        // Clip data and the intent's data are read only when the string list extra yielded
        // nothing.
        if (resultUris.isEmpty()) {
            //查看是否是多选相册选择结果
            val clipData = intent?.clipData
            val itemCount = clipData?.itemCount ?: 0
            for (i in 0 until itemCount) {
                //超出限制则跳过
                if (limitCount > 0 && resultUris.size >= limitCount) {
                    continue
                }
                resultUris.add(clipData!!.getItemAt(i).uri)
            }
            //查看是否是从文件夹中选择的图片，单个返回的情况
            val data = intent?.getData()
            // The single data URI is skipped when it already came through the clip data, so one
            // pick is not reported twice.
            if (data != null && !resultUris.contains(data)) {
                resultUris.add(data)
            }
        }
        if (resultUris.isEmpty()) {
            // With nothing in the intent, the camera's output URI is the only source left.
            cameraUri?.let {
                resultUris.add(it)
            }
        }
        cameraUri = null
        // Decoding, compressing and copying run on Dispatchers.Default, in the web view's own
        // scope, so the main thread is not blocked.
        webView.getViewScope().launch(Dispatchers.Default) {
            //压缩图片
            val tempFiles: List<ImageItem> =
                if (requestData.sizeType == "compressed") {
                    compressImageUris(resultUris)
                } else {
                    copyImageUris(resultUris)
                }
            sendResult(tempFiles)
        }
    }

    /**
     * A null list is sent as an empty array, and meta echoes the original request parameters.
     */
    fun sendResult(tempFiles: List<ImageItem>?) {
        evaluateJavascript(
            WebViewResult(
                this.handlerCode,
                response = mapOf("tempFiles" to (tempFiles ?: emptyList<ImageItem>())),
                meta = ResponseMeta(
                    params = requestData
                )
            )
        )
    }

    var cameraUri: Uri? = null

    /**
     * The SerializedName keys fix the JSON field names the page receives for each file.
     */
    data class ImageItem(
        @SerializedName("id") private val id: String,
        @SerializedName("path") private val path: String,
        @SerializedName("size") private val size: Long
    ) {

    }

    /**
     * URIs that cannot be resolved or copied are dropped, so the result can be shorter than the
     * input.
     */
    private fun copyImageUris(
        resultUris: List<Uri>
    ): List<ImageItem> {
        val webView = webView ?: return emptyList()
        val resolver = webView.context.contentResolver
        val tempFiles =
            mutableListOf<ImageItem>()

        for (uri in resultUris) {
            val imageItem = createImageItem(resolver, uri) ?: continue
            tempFiles.add(imageItem)
        }
        return tempFiles
    }

    /**
     * 压缩图片，无法压缩的按原图复制
     * @param resultUris
     */
    private fun compressImageUris(
        resultUris: List<Uri>
    ): List<ImageItem> {
        val webView = webView ?: return emptyList()
        val resolver = webView.context.contentResolver
        val tempFiles =
            mutableListOf<ImageItem>()

        // The screen size is the target box; images smaller than it are not downscaled.
        val metrics = webView.getScreenDisplayMetrics()
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels

        for (uri in resultUris) {
            // When compression gives nothing (a small image, a failed decode or no hash), the
            // image falls back to the same path-or-copy handling used for uncompressed requests.
            val imageItem = compressImage(resolver, uri, widthPixels, heightPixels)
                ?: createImageItem(resolver, uri) ?: continue
            tempFiles.add(imageItem)
        }
        return tempFiles
    }

    private fun compressImage(
        resolver: ContentResolver,
        uri: Uri,
        widthPixels: Int,
        heightPixels: Int
    ): ImageItem? {
        val webView = webView ?: return null

        // Only PNG keeps its own format; WebP is re-encoded as PNG and every other type as JPEG,
        // and the file extension is changed to match.
        var extension = getFileExtension(resolver, uri)

        //该方法中，format只接受android.graphics.Bitmap.CompressFormat.PNG，Android.graphics.Bitmap.CompressFormat.JPEG，Android.Graphics.Bitmap.CompressFormat.WEBP这三种格式。
        var format: Bitmap.CompressFormat? = null
        if ("png" == extension) {
            format = Bitmap.CompressFormat.PNG
        } else if ("webp" == extension) {
            format = Bitmap.CompressFormat.PNG
            extension = "png"
        } else {
            format = Bitmap.CompressFormat.JPEG
            extension = "jpg"
        }

        // The name combines a hash of the URI string with the web view's hash code, so the same
        // image picked again in the same view maps to the same file.
        val md5 = WebViewFileUtils.md5Base36(uri.toString()) ?: return null
        val fileName = "${md5}_compress${webView.hashCode()}" + "." + extension
        val compressPath = MediaFileManager.registerMediaFile(webView, fileName)

        //压缩文件已存在则直接使用
        if (File(compressPath).exists()) {
            return ImageItem(
                id = md5,
                path = compressPath,
                size = (File(compressPath).length())
            )
        }

        var futureTarget: FutureTarget<Bitmap>? = null
        try {
            var out: FileOutputStream?
            val widthAndHeight = IntArray(2)
            val options = BitmapFactory.Options()
            // With inJustDecodeBounds set, BitmapFactory fills only outWidth and outHeight and
            // decodes no pixels.
            options.inJustDecodeBounds = true
            // 初次计算的宽高是原图的宽高
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            val w = options.outWidth.toFloat()
            val h = options.outHeight.toFloat()
            val hh = heightPixels.toFloat()
            val ww = widthPixels.toFloat()
            val be: Float
            // The image is scaled by the smaller of its two ratios to the screen. For a 3000x4000
            // image on a 1080x2340 screen, the ratios are about 2.78 and 1.71, so be is about 1.71
            // and the target is about 1755x2340. If either side is already smaller than the
            // screen, it returns null.
            if ((w + 0f) / ww < 1 || (h + 0f) / hh < 1) {
                return null
            } else if ((w + 0f) / ww > (h + 0f) / hh) {
                be = (h + 0f) / hh

                widthAndHeight[0] = (w / be).toInt()
                widthAndHeight[1] = heightPixels
            } else {
                be = (w + 0f) / ww

                widthAndHeight[0] = widthPixels
                widthAndHeight[1] = (h / be).toInt()
            }
            val mRequestBuilder = Glide.with(webView)
                .asBitmap()
                .fitCenter()
                .load(uri)
            futureTarget =
                mRequestBuilder.submit(widthAndHeight[0], widthAndHeight[1])
            // get blocks until Glide finishes the load; that is acceptable only because this runs
            // off the main thread.
            val bitmap = futureTarget.get()
            if (bitmap != null) {
                out = FileOutputStream(compressPath)
                // Quality 100 applies to JPEG; PNG output is lossless and ignores it.
                val compressSuccess = bitmap.compress(format, 100, out)
                IoUtils.closeQuietly(out)
                if (compressSuccess) {
                    return ImageItem(
                        id = md5,
                        path = compressPath,
                        size = (File(compressPath).length())
                    )
                } else {
                    // A failed encode leaves a partial file, which is removed so the exists check
                    // above cannot reuse it later.
                    File(compressPath).delete()
                }
            }
        } catch (e: java.lang.Exception) {
            WebViewUtils.logError("chooseImage", e.toString(), e)
        } finally {
            // Clearing the target returns the bitmap to Glide, on success and on failure alike.
            futureTarget?.let { Glide.with(webView).clear(it) }
        }
        return null
    }

    /**
     * A readable local file is reported in place with no copy. Otherwise the stream is copied once
     * into a registered media file named from the URI hash and web view hash, and later calls
     * reuse that file.
     */
    fun createImageItem(resolver: ContentResolver, uri: Uri): ImageItem? {
        val activity = activity ?: return null
        val md5 = WebViewFileUtils.md5Base36(uri.toString()) ?: return null

        val localPath = WebH5ModularUtils.getRealPathFromUri(activity, uri)
        if (localPath != null && File(localPath).exists() && WebViewUtils.canReadFile(localPath)) {
            return ImageItem(
                id = (md5),
                path = (localPath),
                size = (File(localPath).length())
            )
        } else {
            val extension = getFileExtension(resolver, uri)

            val fileName = "${md5}${webView?.hashCode()}.$extension"
            val copyPath = MediaFileManager.registerMediaFile(webView, fileName)

            if (!File(copyPath).exists()) {
                try {
                    if (IoUtils.copyStream(
                            resolver.openInputStream(uri),
                            FileOutputStream(copyPath)
                        )
                    ) {
                        return ImageItem(
                            id = md5,
                            path = copyPath,
                            size = File(copyPath).length())
                    } else {
                        // The copy failed, so the invalid file is deleted to keep the exists check
                        // from returning it next time.
                        File(copyPath).delete() //删除可能存在的无效文件
                    }
                } catch (e: Exception) {
                    WebViewUtils.logError("chooseImage", e.toString(), e)
                }
            } else {
                //文件已存在,不复制
                return ImageItem(
                    id = md5,
                    path = copyPath,
                    size = File(copyPath).length())
            }
            return null
        }
    }

    companion object {
        @JvmStatic
        fun launchCamera(
            protocol: ChooseImageProtocol,
            activity: FragmentActivity,
            webView: CommonWebView
        ) {
            // The camera is opened with the request parameters and a callback tied to this
            // protocol and activity.
            protocol.mCommandScriptListener.openCamera(
                activity,
                webView,
                protocol.requestData,
                ChooseImageSingleCallback(protocol, activity)
            )
        }

        @JvmStatic
        fun launchAlbum(
            protocol: ChooseImageProtocol,
            activity: FragmentActivity,
            webView: CommonWebView
        ) {
            // The album is opened the same way, but with a list callback so several images can
            // come back.
            protocol.mCommandScriptListener.openAlbum(
                activity,
                webView,
                protocol.requestData,
                ChooseImageListCallback(protocol, activity)
            )
        }

        fun getFileExtension(resolver: ContentResolver, uri: Uri): String {
            if ("file" == uri.scheme) {
                // File URIs take the extension from the path itself, which is empty when the name
                // has no dot.
                return File(uri.path!!).extension
            }

            val mime = resolver.getType(uri)
            var extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
            // extension 为空，mime不为空，是且只是个mime
            if (extension == null && mime != null && mime.isNotEmpty()) {
                // An unmapped MIME type uses its subtype as the extension: "image/x-foo" gives
                // "x-foo". A subtype of two characters or fewer, such as "image/ab", fails this
                // check and falls through to "jpg".
                val slashIndex = mime!!.indexOf("/")
                if (slashIndex > 0 && slashIndex < mime!!.length - 2) {
                    extension = mime!!.substring(slashIndex + 1)
                }
            }
            if (extension == null) {
                extension = "jpg"
            }
            return extension
        }
    }
}
