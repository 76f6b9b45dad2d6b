/*
 * Connects a web page's request to pick images or videos with the app's camera and album flows,
 * then returns local file paths to the page. execute asks for parameters, and ParamsReceiver
 * parses them into MediaChooserParams and stores them in chooserParams. It then shows a chooser
 * fragment or calls chooseFromCamera or chooseFromAlbum directly. Listener callbacks pass through
 * deliver, which either launches a returned intent through a result fragment or calls onResult at
 * once. onResult collects uris off the main thread, keeps image and video entries up to maxCount,
 * copies them to readable files and sends them back as "tempFiles".
 */
package com.renvozo.webview.protocol.media

import util.IoUtils
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.webkit.MimeTypeMap
import android.content.ClipData
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.MediaFileManager
import com.renvozo.belrovio.business.melnelin.ContentOrMediaResultHandler
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.fragment.MediaChooserFragment
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ChooseImageParams
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.video.ChooseVideoProtocol
import com.renvozo.webview.utils.GsonHolder
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebH5ModularUtils
import com.renvozo.webview.utils.WebViewFileUtils
import com.renvozo.webview.utils.WebViewUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.fragment.app.FragmentActivity

/**
 * Serves as its own ActivityResultFragment.ResultCallback, so intents launched through deliver
 * report back into onResult.
 */
class ChooseMediaProtocol(
    activity: Activity?,
    view: CommonWebView?,
    pageUri: Uri?
) : BaseCommandScript(activity, view, pageUri), ActivityResultFragment.ResultCallback {
    /**
     * Set by ParamsReceiver before any picker opens; onResult takes maxCount from it (1 when null)
     * and echoes it as the meta params.
     */
    var chooserParams: MediaChooserParams? = null
    /**
     * Taken from a launched intent's "output" extra in deliver; onResult uses it as a last
     * fallback source and then clears it.
     */
    var pendingUri: Uri? = null

    /**
     * A non-OK result clears pendingUri and answers with code 0 and an empty tempFiles list, so a
     * cancelled pick reaches the page as an empty success, not an error.
     */
    override fun onResult(data: Intent?, resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) {
            pendingUri = null
            evaluateJavascript(
                WebViewResult(
                    handleCode = handlerCode,
                    meta = ResponseMeta(
                        params = chooserParams,
                        code = 0
                    ),
                    response = mapOf("tempFiles" to emptyList<MediaChooserResult>())
                )
            )
            return
        }

        // Without a web view there is no scope to launch in, and the result is dropped with no
        // reply to the page.
        val webView = webView ?: return
        // For example, countRange [1, 3] gives maxCount 3, and addResultIfValid stops adding once
        // three entries are kept.
        val maxCount = chooserParams?.maxCount ?: 1
        // Copying content into files in cacheMediaFile does disk and resolver IO, so all
        // collection work runs on Dispatchers.IO.
        webView.getViewScope().launch(context = Dispatchers.IO) {
            val activity = activity ?: return@launch
            val resultList = ArrayList<MediaChooserResult>()
            val resolver = activity.contentResolver

            if (data != null) {
                // Sources are tried in a fixed order: ready-made results, image strings, video
                // strings, then clipData and data. Only the first non-empty extra list is used.
                val extraJson = data.getParcelableArrayListExtra<MediaChooserResult>("media_chooser_result")
                val extraUris = data.getStringArrayListExtra("image_chooser_result")
                val extraPaths = data.getStringArrayListExtra("video_chooser_result")
                if (extraJson != null && extraJson.isNotEmpty()) {
                    // Ready-made results are added as they are, without the maxCount or MIME
                    // checks that addResultIfValid applies.
                    resultList.addAll(extraJson)
                } else if (extraUris != null && extraUris.isNotEmpty()) {
                    for (cur in extraUris) {
                        // Strings starting with "content" or "file" are parsed as uris. Anything
                        // else is treated as a filesystem path, e.g. "/sdcard/a.jpg" becomes a
                        // file uri for that path.
                        val uri = when {
                            cur.startsWith("content") -> Uri.parse(cur)
                            cur.startsWith("file") -> Uri.parse(cur)
                            else -> Uri.fromFile(File(cur))
                        }
                        addResultIfValid(resolver, uri, maxCount, resultList)
                    }
                } else if (extraPaths != null && extraPaths.isNotEmpty()) {
                    for (cur in extraPaths) {
                        val uri = when {
                            cur.startsWith("content") -> Uri.parse(cur)
                            cur.startsWith("file") -> Uri.parse(cur)
                            else -> Uri.fromFile(File(cur))
                        }
                        addResultIfValid(resolver, uri, maxCount, resultList)
                    }
                } else {
                    // clipData holds multi-selection results, including the ones clipResult builds
                    // for album callbacks.
                    val cd = data.clipData
                    if (cd != null) {
                        val count = cd.itemCount
                        for (i in 0 until count) {
                            val uri = cd.getItemAt(i).uri
                            addResultIfValid(resolver, uri, maxCount, resultList)
                        }
                    }
                    // 没有结果时再检查 Intent 的 data 字段
                    if (resultList.isEmpty()) {
                        val uri = data.data
                        if (uri != null) {
                            addResultIfValid(resolver, uri, maxCount, resultList)
                        }
                    }
                }
            }

            // 如果还是没有找到，从 pendingUri 中找一下
            if (resultList.isEmpty() && pendingUri != null) {
                addResultIfValid(resolver, pendingUri!!, maxCount, resultList)
            }
            // Cleared whether or not it was used, so a later pick cannot pick up a stale output
            // uri.
            pendingUri = null

            evaluateJavascript(
                WebViewResult(
                    handleCode = handlerCode,
                    meta = ResponseMeta(
                        params = chooserParams,
                        code = 0
                    ),
                    response = mapOf("tempFiles" to resultList)
                )
            )
        }
    }

    override fun isNeedProcessInterval(): Boolean = true

    /**
     * Only requests the parameters; the rest of the flow continues asynchronously through
     * ParamsReceiver.
     */
    override fun execute(): Boolean {
        requestParams1(ParamsReceiver())
        return true
    }

    /**
     * Routes by mediaType: exactly ["image"] takes a photo, exactly ["video"] records a video, and
     * any other list goes to chooseMedia. Exceptions thrown while starting are reported with the
     * ProtocolException's code, or 500 for any other exception.
     */
    fun chooseFromCamera(activity: FragmentActivity, view: CommonWebView, mediaChooserParams: MediaChooserParams) {
        try {
            val mediaType = mediaChooserParams.mediaType
            when {
                mediaType.size == 1 && mediaType[0] == "image" -> {
                    val imgParams = ChooseImageParams(mediaChooserParams)
                    appCommandScriptListener.openCamera(activity, view, imgParams) { intent, uri -> deliver(activity, intent, Intent().setData(uri)) }
                }
                mediaType.size == 1 && mediaType[0] == "video" -> {
                    val videoChooserParams = ChooseVideoProtocol.VideoChooserParams(mediaChooserParams)
                    // A non-empty path takes precedence over the uri the listener returns.
                    appCommandScriptListener.chooseVideoWithCamera(activity, view, videoChooserParams) { intent, path, uri ->
                        deliver(activity, intent, Intent().setData(if (!path.isNullOrEmpty()) Uri.fromFile(File(path)) else uri))
                    }
                }
                else -> {
                    // This mixed case gets a ContentOrMediaResultHandler built from this protocol
                    // and the activity, rather than going through deliver.
                    appCommandScriptListener.chooseMedia(activity, view, mediaChooserParams, ContentOrMediaResultHandler(1, this, activity) as (Intent?, Intent?) -> Unit)
                }
            }
        } catch (e: ProtocolException) {
            evaluateJavascript(
                WebViewResult(
                    handleCode = handlerCode,
                    meta = ResponseMeta(
                        params = mediaChooserParams,
                        code = e.code,
                        message = e.message
                    )
                )
            )
        } catch (e: Exception) {
            evaluateJavascript(
                WebViewResult(
                    handleCode = handlerCode,
                    meta = ResponseMeta(
                        params = mediaChooserParams,
                        code = 500,
                        message = e.message
                    )
                )
            )
        }
    }

    fun chooseFromAlbum(activity: FragmentActivity, view: CommonWebView, mediaChooserParams: MediaChooserParams) {
        try {
            val mediaType = mediaChooserParams.mediaType
            when {
                mediaType.size == 1 && mediaType[0] == "image" -> {
                    val imgParams = ChooseImageParams(mediaChooserParams)
                    appCommandScriptListener.openAlbum(activity, view, imgParams) { intent, uris -> deliver(activity, intent, clipResult(uris, "image/*")) }
                }
                mediaType.size == 1 && mediaType[0] == "video" -> {
                    val videoChooserParams = ChooseVideoProtocol.VideoChooserParams(mediaChooserParams)
                    appCommandScriptListener.chooseVideo(activity, view, videoChooserParams, ChooseMediaResultCallback(this, activity))
                }
                else -> {
                    appCommandScriptListener.chooseMediaWithAlbum(activity, view, mediaChooserParams) { intent, uris -> deliver(activity, intent, clipResult(uris, "*/*")) }
                }
            }
        } catch (e: ProtocolException) {
            evaluateJavascript(
                WebViewResult(
                    handleCode = handlerCode,
                    meta = ResponseMeta(
                        params = mediaChooserParams,
                        code = e.code,
                        message = e.message
                    )
                )
            )
        } catch (e: Exception) {
            evaluateJavascript(
                WebViewResult(
                    handleCode = handlerCode,
                    meta = ResponseMeta(
                        params = mediaChooserParams,
                        code = 500,
                        message = e.message
                    )
                )
            )
        }
    }



    /**
     * A chooser's intent is launched through a result fragment; a result it already has goes to
     * onResult at once.
     */
    private fun deliver(activity: FragmentActivity, intent: Intent?, result: Intent) {
        // pendingUri must be stored before the fragment launches the intent, so onResult can fall
        // back on it when the result carries no data.
        if (intent != null) {
            pendingUri = intent.getParcelableExtra("output")
            ActivityResultFragment(intent, this).addToActivity(activity)
        } else {
            // A result that is already in hand is treated as RESULT_OK.
            onResult(result, Activity.RESULT_OK)
        }
    }

    /**
     * The first uri creates the ClipData with an empty label and the given MIME type, and later
     * uris are appended to it. A null or empty list gives an intent whose clipData is null.
     */
    private fun clipResult(uris: List<Uri>?, mimeType: String): Intent {
        var clipData: ClipData? = null
        uris?.forEach { uri ->
            clipData?.addItem(ClipData.Item(uri)) ?: run { clipData = ClipData("", arrayOf(mimeType), ClipData.Item(uri)) }
        }
        return Intent().apply { this.clipData = clipData }
    }

    /**
     * Returns early once the list holds maxCount entries. For file uris the MIME type comes from
     * the path's extension; for other uris it comes from the resolver. Only image/ and video/
     * types are kept, and any other type is skipped silently.
     */
    private fun addResultIfValid(resolver: ContentResolver, uri: Uri, maxCount: Int, resultList: ArrayList<MediaChooserResult>) {
        if (resultList.size >= maxCount) return

        val mimeType = if ("file" == uri.scheme) {
            val extension = getFileExtension(resolver, uri, "")
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        } else {
            resolver.getType(uri)
        }
        if (mimeType != null && mimeType.startsWith("image/")) {
            val fileName = cacheMediaFile(resolver, uri, "jpg")
            // The entry is kept only if cacheMediaFile produced a file that exists and is
            // non-empty.
            if (fileName != null && File(fileName).exists() && File(fileName).length() > 0) {
                resultList.add(MediaChooserResult(fileName, "image", null))
            }
        } else if (mimeType != null && mimeType.startsWith("video/")) {
            val fileName = cacheMediaFile(resolver, uri, "mp4")
            if (fileName != null && File(fileName).exists() && File(fileName).length() > 0) {
                resultList.add(MediaChooserResult(fileName, "video", null))
            }
        }
    }

    /**
     * Prefers the uri's real path when that file exists and is readable. Otherwise copies the
     * content into a file registered with MediaFileManager and named from the uri's md5Base36 plus
     * the web view's hash code, so the same uri in the same web view maps to one file. Returns
     * null when there is no activity or no hash, or when the copy fails.
     */
    private fun cacheMediaFile(resolver: ContentResolver, uri: Uri, defaultType: String): String? {
        val activity = activity ?: return null
        val md5 = WebViewFileUtils.md5Base36(uri.toString()) ?: return null

        val currentPath = WebH5ModularUtils.getRealPathFromUri(activity, uri)
        if (currentPath != null && File(currentPath).exists()) {
            if (WebViewUtils.canReadFile(currentPath)) {
                return currentPath
            }
        }

        val ext = getFileExtension(resolver, uri, defaultType)

        val filePath = MediaFileManager.registerMediaFile(webView, "$md5${webView?.hashCode()}.$ext")
        val exists = File(filePath).exists()
        try {
            // Evaluation stops early when the file already exists, so an earlier copy is reused
            // and no input stream is opened.
            if (exists || IoUtils.copyStream(resolver.openInputStream(uri), FileOutputStream(filePath))) {
                return filePath
            } else {
                // Removes the partial file left by a failed copy, so a later call does not mistake
                // it for a finished one.
                File(filePath).delete()
            }
        } catch (e: Exception) {
            WebViewUtils.logError("chooseVideo", e.toString(), e)
        }
        return null
    }

    /**
     * File uris use the path's extension. Otherwise the resolver's MIME type is mapped by
     * MimeTypeMap, and if that fails the subtype after "/" is used, e.g. "video/x-custom" gives
     * "x-custom". A null or empty type gives defValue.
     */
    private fun getFileExtension(resolver: ContentResolver, uri: Uri, defValue: String?): String? {
        if ("file" == uri.scheme) {
            return File(uri.path!!).extension
        }
        val mimeType = resolver.getType(uri)
        var extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        if (extension != null) return extension
        if (mimeType.isNullOrEmpty()) return defValue
        val start = mimeType.indexOf("/")
        // The subtype needs at least two characters: "image/ab" gives "ab", while "image/a" or a
        // type starting with "/" falls back to defValue.
        if (start > 0 && start < mimeType.length - 2) {
            extension = mimeType.substring(start + 1)
        }
        return extension ?: defValue
    }

    /**
     * Receives the page's JSON parameters and chooses between the chooser fragment and a direct
     * camera or album flow.
     */
    inner class ParamsReceiver : JsonParamCallback<MediaChooserParams>(MediaChooserParams::class.java) {
        override fun onReceiveValue(model: MediaChooserParams) {
            val activity = activity ?: return
            val webView = webView ?: return
            // Both the chooser fragment and the result fragments need a FragmentActivity. Without
            // one, the request ends with no reply.
            if (activity !is FragmentActivity) return
            this@ChooseMediaProtocol.chooserParams = model
            val sourceType = model.sourceType
            if (sourceType.contains(MediaChooserParams.SOURCE_CAMERA) &&
                    sourceType.contains(MediaChooserParams.SOURCE_ALBUM)) {
                // The style is 2 when both image and video are requested, 0 for image only, and 1
                // otherwise, which includes video only or neither.
                val styleType = when {
                    model.mediaType.contains("image") &&
                            model.mediaType.contains("video") -> 2
                    model.mediaType.contains("image") -> 0
                    else -> 1
                }
                val chooserFragment = MediaChooserFragment(styleType)
                chooserFragment.optionClickListener =
                    ChooseMediaClickListener(this@ChooseMediaProtocol, activity, webView, model, chooserFragment)
                chooserFragment.show(activity.supportFragmentManager, "ChooserFragment")
            } else if (sourceType.contains(MediaChooserParams.SOURCE_CAMERA)) {
                chooseFromCamera(activity, webView, model)
            } else if (sourceType.contains(MediaChooserParams.SOURCE_ALBUM)) {
                chooseFromAlbum(activity, webView, model)
            }
        }

        /**
         * Exceptions from parsing, from a JSON null hitting the !!, or thrown inside
         * onReceiveValue are all answered with code 400 and the raw json as params.
         */
        override fun notify(json: String) {
            try {
                val chooserParams = GsonHolder.gson.fromJson(json, MediaChooserParams::class.java)
                onReceiveValue(chooserParams!!)
            } catch (e: Exception) {
                evaluateJavascript(
                    WebViewResult(
                        handleCode = handlerCode,
                        meta = ResponseMeta(
                            params = json,
                            code = 400,
                            message = e.toString()
                        )
                    )
                )
            }
        }
    }

    /**
     * Gson fills these fields, and missing keys keep the defaults below: both sources, a count of
     * exactly one, both media types and 60 as the maximum duration.
     */
    class MediaChooserParams : UnProguard {
        companion object {
            const val SOURCE_CAMERA = "camera"
            const val SOURCE_ALBUM = "album"
        }

        @SerializedName("camera")
        internal var camera = "back"

        /**
         * Any value other than exactly "back" counts as the front camera.
         */
        val frontCamera: Boolean
            get() = camera != "back"

        @SerializedName("sourceType")
        internal var sourceType: Array<String> = arrayOf(SOURCE_ALBUM, SOURCE_CAMERA)

        /**
         * Read as [min, max] by minCount and maxCount, which index it directly, so it must hold at
         * least two entries.
         */
        @SerializedName("countRange")
        internal var countRange: Array<Int> = arrayOf(1, 1)

        val maxCount: Int
            get() = countRange[1]

        val minCount: Int
            get() = countRange[0]

        /**
         * The single-element lists ["image"] and ["video"] select the dedicated photo and video
         * flows. Any other content goes to the mixed media flows.
         */
        internal var mediaType: Array<String> = arrayOf("image", "video")

        @SerializedName("maxDuration")
        var maxDuration = 60f

        @SerializedName("minDuration")
        var minDuration = 0f

        @SerializedName("sameSelected")
        var sameSelected = false

        @SerializedName("extraBizData")
        var extraBizData = ""

        @SerializedName("showUploadTips")
        var showUploadTips = false

        @SerializedName("useSystemAlbum")
        var useSystemAlbum = false
    }

    /**
     * One entry of the page's tempFiles list. id and size are computed from tempFilePath when the
     * object is constructed.
     */
    class MediaChooserResult(
        @SerializedName("tempFilePath")
        private var tempFilePath: String?,
        @SerializedName("fileType")
        private var fileType: String?,
        @SerializedName("url")
        private var url: String?
    ) : Parcelable {

        /**
         * Both derived fields are null when tempFilePath is null. The size is the file's length on
         * disk at construction time.
         */
        @SerializedName("id")
        private val fileId: String? = tempFilePath?.let { WebViewFileUtils.md5Base36(tempFilePath!!) }

        @SerializedName("size")
        private val fileSize: Long? = tempFilePath?.let { File(tempFilePath!!).length() }

        override fun describeContents() = 0

        /**
         * Only the three constructor values are written. createFromParcel rebuilds the entry
         * through the constructor, so id and size are recomputed from the path on the receiving
         * side.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(tempFilePath)
            writeString(fileType)
            writeString(url)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MediaChooserResult> = object : Parcelable.Creator<MediaChooserResult> {
                override fun createFromParcel(source: Parcel): MediaChooserResult =
                    MediaChooserResult(source.readString(), source.readString(), source.readString())
                override fun newArray(size: Int): Array<MediaChooserResult?> = arrayOfNulls(size)
            }
        }
    }
}
