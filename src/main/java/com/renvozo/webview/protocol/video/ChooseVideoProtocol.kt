/*
 * Handles a web page's request to pick video clips. execute either rejects the call in basic mode
 * or asks for JSON parameters, which ChooseParamsReceiver parses and stores in videoChooserParams
 * before opening a chooser sheet, the camera or the album. Whichever route is taken, the chosen
 * items come back through onResult, either from ActivityResultFragment or from an Intent that the
 * album callback builds itself. onResult gathers URIs from several sources in a fixed order of
 * fallbacks, then on the IO dispatcher keeps only readable files that have a thumbnail and answers
 * the page through sendTempFiles. videoChooserParams must be set before onResult or sendTempFiles
 * runs.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.belrovio.business.creation.LibraryActionLambda
import com.renvozo.webview.fragment.MediaChooserFragment
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.utils.GsonHolder
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * 选择指定数量视频片段
 */
class ChooseVideoProtocol : BaseCommandScript, ActivityResultFragment.ResultCallback {
    /**
     * Cleared together with cameraUri in both branches of onResult, so one pick does not carry
     * into the next; any clipData or data URI equal to it is skipped.
     */
    internal var originalUri: Uri? = null
    /**
     * Used only as the last fallback in onResult, when no other source gave a URI.
     */
    internal var cameraUri: Uri? = null
    /**
     * Assigned in ChooseParamsReceiver.onReceiveValue; reading it before that, as onResult or
     * sendTempFiles do, throws.
     */
    internal lateinit var videoChooserParams: VideoChooserParams

    constructor(activity: Activity, webView: CommonWebView?, uri: Uri?) : super(activity, webView, uri)

    override fun execute(): Boolean {
        // In basic mode the page gets error 401001 and no chooser is shown; returning true still
        // marks the command as handled.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(null, 401001, "Disagree Privacy Policy")))
            return true
        }
        requestParams1(ChooseParamsReceiver(this))
        return true
    }

    override fun isNeedProcessInterval(): Boolean = true

    /**
     * Receives results both from ActivityResultFragment and from the Intent that openAlbum builds.
     */
    override fun onResult(data: Intent?, resultCode: Int) {
        WebViewUtils.logDebug("chooseVideo", "onActivityResult")
        // A cancelled or failed pick still answers the page, with an empty tempFiles list, and
        // resets both URIs.
        if (resultCode != Activity.RESULT_OK) {
            sendTempFiles(null)
            cameraUri = null
            originalUri = null
            return
        }
        val uriList = ArrayList<Uri>()
        // A max count of zero or less means no cap on how many URIs are collected.
        val maxCount = videoChooserParams.getMaxCount()

        // First source is a list of strings. Strings starting with the content or file scheme are
        // parsed as URIs, and anything else is treated as a plain path, so "/sdcard/a.mp4" becomes
        // a file URI. Once the cap is reached, every remaining entry is skipped.
        data?.getStringArrayListExtra("video_chooser_result")?.forEach { s ->
            if (maxCount > 0 && uriList.size >= maxCount) return@forEach
            if (s.startsWith(ContentResolver.SCHEME_CONTENT) || s.startsWith(ContentResolver.SCHEME_FILE)) {
                uriList.add(s.toUri())
            } else {
                uriList.add(File(s).toUri())
            }
        }
        // Only when the extra gave nothing are clipData and then the single data URI read; data is
        // added only if it is new, so a URI present in both is kept once.
        if (uriList.isEmpty()) {
            data?.clipData?.let { clipData ->
                for (i in 0 until clipData.itemCount) {
                    if (maxCount > 0 && uriList.size >= maxCount) break
                    val item = clipData.getItemAt(i)
                    val uri = item.uri
                    if (uri != originalUri) {
                        uriList.add(uri)
                    }
                }
            }
            data?.data?.let { uri ->
                if (uri != originalUri && !uriList.contains(uri)) {
                    uriList.add(uri)
                }
            }
        }
        // Last fallback is the camera capture URI.
        if (uriList.isEmpty()) {
            cameraUri?.let { uriList.add(it) }
        }

        // Cleared before the async work so a later call starts fresh.
        cameraUri = null
        originalUri = null

        // Without a WebView no answer is sent.
        val webView = webView ?: return
        webView.getViewScope().launch(Dispatchers.IO) {
            val fileList = uriList.mapNotNullTo(ArrayList<VideoInfo>()) { uri ->
                val path = if (uri.scheme == ContentResolver.SCHEME_FILE) uri.path.orEmpty() else uri.toString()
                // Unreadable files, and files whose thumbnail could not be saved, are dropped from
                // the list instead of failing the call.
                if (WebViewUtils.isFileAvailable(webView.context, path)) {
                    val thumb = WebViewUtils.saveImageToCache(webView, path)
                    WebViewUtils.logDebug("chooseVideo", "videoThumbPath $thumb")
                    if (thumb.isNullOrEmpty()) {
                        null
                    } else {
                        VideoInfo(path, WebViewUtils.getFileLength(webView.context, path), thumb)
                    }
                } else {
                    null
                }
            }
            sendTempFiles(fileList)
        }
    }

    /**
     * Null is sent as an empty list, so the page always receives a tempFiles array along with the
     * parameters.
     */
    internal fun sendTempFiles(list: ArrayList<VideoInfo>?) {
        evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(params = videoChooserParams), mapOf("tempFiles" to list.orEmpty())))
    }

    internal fun openAlbum(activity: FragmentActivity, webView: CommonWebView) {
        // The host either returns an Intent to launch, whose result reaches onResult through this
        // ResultCallback, or hands back URIs directly.
        appCommandScriptListener.chooseVideo(activity, webView, videoChooserParams) { intent, uris ->
            if (intent != null) {
                ActivityResultFragment(intent, this).addToActivity(activity)
            } else {
                // The URIs are packed into this Intent's clipData, with the first one creating it
                // under a video MIME type. Because no string extra is set, onResult reads them
                // through its clipData branch.
                val data = Intent()
                uris?.forEach { uri ->
                    data.clipData?.addItem(ClipData.Item(uri)) ?: run { data.clipData = ClipData("", arrayOf("video/*"), ClipData.Item(uri)) }
                }
                onResult(data, Activity.RESULT_OK)
            }
        }
    }

    private inner class ChooseParamsReceiver(
        private val protocol: ChooseVideoProtocol
    ) : JsonParamCallback<VideoChooserParams>(VideoChooserParams::class.java) {
        override fun onReceiveValue(model: VideoChooserParams) {
            val activity = protocol.activity
            // Without a FragmentActivity nothing is shown and the page gets no answer.
            if (activity !is FragmentActivity) {
                return
            }
            protocol.videoChooserParams = model
            // Both sources show a chooser sheet, while a single source opens directly; if
            // sourceType holds neither value, no branch runs.
            when {
                "camera" in model.sourceType && "album" in model.sourceType -> {
                    val messageListener = MediaChooserFragment(1)
                    messageListener.optionClickListener = ChooseVideoClickListener(protocol, activity, messageListener)
                    messageListener.show(activity.supportFragmentManager, "ChooserFragment")
                }
                "camera" in model.sourceType -> protocol.appCommandScriptListener.chooseVideoWithCamera(activity, protocol.webView!!, protocol.videoChooserParams, LibraryActionLambda(1, protocol, activity))
                "album" in model.sourceType -> protocol.openAlbum(activity, protocol.webView!!)
            }
        }

        /**
         * Parsing errors become a 400 response carrying the raw params string and the exception
         * text.
         */
        override fun notify(params: String?) {
            try {
                onReceiveValue(GsonHolder.gson.fromJson(params, VideoChooserParams::class.java))
            } catch (e: Exception) {
                protocol.evaluateJavascript(WebViewResult(protocol.handlerCode, ResponseMeta(params, 400, e.toString())))
            }
        }
    }

    /**
     * Gson model of the page's request; fields left out of the JSON keep these defaults.
     */
    class VideoChooserParams : UnProguard {
        @SerializedName("sourceType")
        internal var sourceType = arrayOf("album", "camera")

        @SerializedName("camera")
        var camera = "back"

        @SerializedName("maxDuration")
        var maxDuration = 60f

        /**
         * Read by index as [min, max], so it needs at least two entries.
         */
        @SerializedName("countRange")
        internal var countRange = arrayOf(1, 1)

        @SerializedName("extraBizData")
        var extraBizData = ""

        @SerializedName("minDuration")
        var minDuration = 0f

        @SerializedName("sameSelected")
        var sameSelected = false

        @SerializedName("showUploadTips")
        var showUploadTips: Boolean = false

        @SerializedName("useSystemAlbum")
        var useSystemAlbum: Boolean = false

        constructor()

        /**
         * Builds video parameters from the media chooser's parameters, field by field.
         */
        constructor(mediaChooserParams: ChooseMediaProtocol.MediaChooserParams) : this() {
            sourceType = mediaChooserParams.sourceType
            camera = mediaChooserParams.camera
            maxDuration = mediaChooserParams.maxDuration
            minDuration = mediaChooserParams.minDuration
            countRange = mediaChooserParams.countRange
            sameSelected = mediaChooserParams.sameSelected
            showUploadTips = mediaChooserParams.showUploadTips
            extraBizData = mediaChooserParams.extraBizData
            useSystemAlbum = mediaChooserParams.useSystemAlbum
        }


        fun getMinCount(): Int = countRange[0]

        fun getMaxCount(): Int = countRange[1]

        /**
         * Any value other than "back", such as "front", selects the front camera.
         */
        fun getFrontCamera(): Boolean = camera != "back"
    }
}
