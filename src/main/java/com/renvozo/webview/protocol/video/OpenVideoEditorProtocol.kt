/*
 * Handles the page's request to open a video editor. execute hands parsing to the base class with
 * RequestParamsCallback, which validates the durations, stores them in requestParams, and checks
 * that the source exists and is long enough. It then either returns the source unchanged or asks
 * the app listener to start video capture. That listener's callback goes through
 * handleActivityResult, which either launches an Intent through ActivityResultFragment or passes a
 * ready result straight to onResult. onResult turns the returned extras into the JavaScript result
 * and echoes requestParams in meta params, so requestParams must be set before any editor opens.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.GsonHolder
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.IoUtils
import java.io.File

class OpenVideoEditorProtocol(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri), ActivityResultFragment.ResultCallback {

    /**
     * With Gson, keys absent from the JSON keep these defaults, so an absent maxDuration places no
     * practical upper limit.
     */
    class RequestParams : UnProguard {

        @SerializedName("src")
        var src: String? = null

        @SerializedName("minDuration")
        var minDuration: Float = 1f

        @SerializedName("maxDuration")
        var maxDuration: Float = Int.MAX_VALUE.toFloat()

        /**
         * When false and the source is already shorter than maxDuration, no editor opens and the
         * source is returned as is.
         */
        @SerializedName("forced")
        var forced = true
    }

    companion object {

        /**
         * Used for status and error outcomes: data goes into meta params and the response is
         * always an empty map.
         */
        fun sendResult(
            protocol: OpenVideoEditorProtocol,
            code: Int,
            message: String?,
            data: Any?
        ) {
            val t = WebViewResult(
                protocol.handlerCode,
                ResponseMeta(code = code, message = message, params = data),
                emptyMap<String, Any>()
            )
            protocol.evaluateJavascript(t)
        }

        fun getFileSize(activity: Activity, fileUri: String): Long {
            // Content and file URIs are measured through a file descriptor from the content
            // resolver, and anything else is treated as a plain file path.
            return if (fileUri.startsWith("content://") || fileUri.startsWith("file://")) {
                val uri = Uri.parse(fileUri)
                var pfd: ParcelFileDescriptor? = null
                try {
                    pfd = activity.contentResolver.openFileDescriptor(uri, "r")
                    // A descriptor that is not a regular file can report a negative statSize,
                    // which is why callers treat any value at or below 0 as missing.
                    pfd?.statSize ?: 0
                } catch (e: Exception) {
                    0
                } finally {
                    // Runs on success and on failure; pfd is still null if openFileDescriptor
                    // threw.
                    IoUtils.closeQuietly(pfd)
                }

            } else {
                File(fileUri).length()
            }
        }

        /**
         * @param intent 需要重新startActivityForResult() 的intent
         */
        internal fun handleActivityResult(
            protocol: OpenVideoEditorProtocol,
            activity: Activity,
            intent: Intent?,
            intent1: Intent?
        ) {
            // A non-null first intent still has to be started for a result, and the fragment
            // delivers that result to this protocol's onResult. Otherwise the second intent
            // already holds the result and goes straight on as RESULT_OK.
            if (intent != null) {
                ActivityResultFragment(intent, protocol).addToActivity(activity as FragmentActivity)
            } else {
                protocol.onResult(intent1, Activity.RESULT_OK)
            }
        }
    }

    /**
     * This is lateinit and set only after validation, so if onResult runs before it is assigned,
     * the read throws UninitializedPropertyAccessException.
     */
    lateinit var requestParams: RequestParams

    override fun onResult(intent: Intent?, resultCode: Int) {
        // Cancelling maps to code 204 rather than an error, and still echoes the request.
        if (resultCode == Activity.RESULT_CANCELED) {
            sendResult(this, 204, "Edit Cancelled.", requestParams)
            return
        }

        if (intent == null) {
            sendResult(this, 400, "intent is null.", requestParams)
            return
        }
        // meta_code defaults to 0 when the extra is absent, the same code this class uses for a
        // direct success.
        val metaCode = intent.getIntExtra("meta_code", 0)
        val metaMessage = intent.getStringExtra("meta_message")

        val data = intent.getStringExtra("video_editor_result")
        var resultData: Map<String, Any> = emptyMap()
        // Without a non-empty video_editor_result, the response is empty but the editor's code and
        // message still go back.
        if (data != null && data.isNotEmpty()) {
            resultData = mapOf("tempFilePath" to data, "size" to File(data).length())
        }
        val t = WebViewResult(
            handlerCode, ResponseMeta(code = metaCode, message = metaMessage, params = requestParams), resultData)
        evaluateJavascript(t)
        return
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        requestParams1(RequestParamsCallback(this))
        return true
    }

    inner class RequestParamsCallback(
        private val protocol: OpenVideoEditorProtocol
    ) : BaseCommandScript.JsonParamCallback<RequestParams>(RequestParams::class.java) {

        override fun onReceiveValue(model: RequestParams) {

            // The negated form also rejects NaN, since every comparison with NaN is false; for
            // example, minDuration 5 with maxDuration 3 gives 422.
            if (!(model.minDuration > 0 && model.minDuration <= model.maxDuration)) {
                sendResult(protocol, 422, "Invalid Parameter Value.", model)
                return
            }
            protocol.requestParams = model

            // Either exit returns without any JavaScript result, and ActivityResultFragment later
            // needs the FragmentActivity.
            val webView = protocol.webView ?: return
            val activity = protocol.activity as? FragmentActivity ?: return

            webView.getViewScope().launch {
                val src = model.src
                if (!src.isNullOrEmpty()) {
                    if (src.startsWith("content://")) {
                        if (getFileSize(activity, src) <= 0) {
                            sendResult(protocol, 404, "File Not found.", model)
                            return@launch
                        }
                    } else if (src.startsWith("file://")) {
                        val uri = Uri.parse(src)
                        // A file URI with no path becomes File(""), which does not exist, so it is
                        // reported as 404.
                        if (!File(uri.path ?: "").exists()) {
                            sendResult(protocol, 404, "File Not found.", model)
                            return@launch
                        }
                    } else {
                        if (!File(src).exists()) {
                            sendResult(protocol, 404, "File Not found.", model)
                            return@launch
                        }
                    }

                    // The duration is read on the IO dispatcher, and the coroutine resumes on the
                    // view scope's context for the checks that follow.
                    val duration = withContext(Dispatchers.IO) {
                        protocol.videoScriptListener.getVideoDuration(webView.context, src)
                    }
                    // For example, minDuration 3 with a 2-second source is rejected with 422, and
                    // the measured duration is included in the message.
                    if (duration < model.minDuration) {
                        sendResult(
                            protocol,
                            422,
                            "Invalid Parameter Value. duration : $duration",
                            model
                        )
                        return@launch
                    }

                    // The comparison is strict: duration 8 with maxDuration 10 returns the source
                    // with code 0 and its size, but duration 10 with maxDuration 10 still opens
                    // the editor.
                    if (!model.forced && model.maxDuration > duration) {
                        protocol.evaluateJavascript(
                            WebViewResult(
                                protocol.handlerCode, ResponseMeta(
                                    params = model,
                                    code = 0, message = ""
                                ), response = mapOf(
                                    "tempFilePath" to src,
                                    "size" to getFileSize(activity, src)
                                )
                            )
                        )
                        return@launch
                    }
                }
                // This point is also reached when src is null or empty, and the listener then
                // receives an empty string.
                protocol.appCommandScriptListener.startVideoCapture(
                    activity,
                    src.orEmpty(),
                    model.minDuration,
                    model.maxDuration,
                    model.forced
                ) { intent, intent1 ->
                    handleActivityResult(protocol, activity, intent, intent1)
                }

            }
        }

        override fun notify(value: String) {
            // Gson throws on malformed JSON and returns null for empty input; both cases end as
            // 422 with the raw string as params.
            val model = try {
                GsonHolder.getGson().fromJson(value, RequestParams::class.java)
            } catch (e: Exception) {
                WebViewUtils.logError("CommonWebView", e.toString(), e)
                null
            }
            if (model == null) {
                sendResult(protocol, 422, "Invalid Parameter Value.", value)
                return
            }
            onReceiveValue(model)
        }
    }
}
