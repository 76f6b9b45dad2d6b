/*
 * Declares a host-supplied delegate for the web view's picker, camera and dialog requests, with
 * default bodies that forward to the companion ChooserHelper. The album pickers build their intent
 * through the delegate's own createPickIntent and hand it to the callback without launching it, so
 * overriding either step changes the result. Camera requests look up permissions on the web view
 * and go through its script listener, and the permission callbacks then build the capture intent.
 * The path builders name files by timestamp plus a shared counter, and the dialog helpers wait for
 * the resumed state before showing fragments.
 */
package com.renvozo.webview.listener

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.ConfirmDialogFragment
import com.renvozo.webview.protocol.ChooseImageParams
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.UpdateApp
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.media.ChooseMediaProtocol.MediaChooserParams
import com.renvozo.webview.protocol.ui.WindowStyle
import com.renvozo.webview.protocol.video.ChooseVideoProtocol.VideoChooserParams
import com.renvozo.webview.utils.WebViewUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

interface WebChooserDelegate {

    fun isPermissionGranted(context: Context): Boolean

    fun getSupportedChannels(): List<String>

    /**
     * Decides which branch buildPickIntent takes: true selects the photo picker action, and false
     * selects the generic content picker.
     */
    @SuppressLint("ClassVerificationFailure", "NewApi")
    fun supportsPhotoPicker(): Boolean

    fun canHandleIntent(intent: Intent): Boolean

    /**
     * The default never returns selected URIs. It passes only a pick intent for images, with a
     * null list.
     */
    fun openAlbum(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        chooseImageParams: ChooseImageParams,
        block: (Intent?, List<Uri>?) -> Unit
    ) = pickImagesFromAlbum(this, activity, commonWebView, chooseImageParams, block)

    /**
     * The callback fires only after the permission result arrives, and never if the web view has
     * no script listener.
     */
    fun openCamera(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        chooseImageParams: ChooseImageParams,
        block: (Intent?, Uri?) -> Unit
    ) = requestCameraForImage(activity, commonWebView, chooseImageParams, block)

    fun showOpenAppConfirm(
        activity: FragmentActivity,
        tips: String,
        openAppCallback: (Boolean) -> Unit
    ) = ChooserHelper.showOpenAppConfirm(activity, tips, openAppCallback)

    fun clearChooserCache(context: Context)

    fun startVideoCapture(
        activity: FragmentActivity,
        path: String,
        startTime: Float,
        duration: Float,
        isShowTimeLine: Boolean,
        callback: ((Intent?, Intent?) -> Unit)?
    )

    fun openWebWindow(
        activity: FragmentActivity,
        url: String,
        windowStyle: WindowStyle
    )

    fun showUpdateDialog(activity: FragmentActivity, callback: (Int, String) -> Unit) =
        ChooserHelper.showUpdateDialog(activity, callback)

    fun notifyChooserResult(requestCode: Int, tag: String, value: String)

    suspend fun resolveMediaResult(context: Context, filePath: String, mediaType: Int): ResponseMeta

    /**
     * The default passes extension to buildVideoPath, where it is looked up as a MIME type:
     * video/mp4 gives mp4, and an unmapped value falls back to mp4. basename does not affect the
     * result.
     */
    fun buildFilePath(context: Context, basename: String, extension: String): String = buildVideoPath(context, extension)

    /**
     * filePath does not affect the result: a fresh image path is built from mimeType, with null
     * passed on as empty.
     */
    fun resolveScriptResult(context: Context, filePath: String?, mimeType: String?): String =
        buildImagePath(context, mimeType.orEmpty())

    fun setEnabled(context: Context, action: String, b: Boolean)

    /**
     * The album defaults call this through the delegate, so an override here changes openAlbum,
     * chooseMediaWithAlbum and chooseVideo together.
     */
    fun createPickIntent(maxCount: Int, mimeType: String?): Intent = buildPickIntent(this, mimeType, maxCount)

    fun isMimeTypeSupported(context: Context, mimeType: String?): Boolean

    fun logMessage(message: String)

    /**
     * The default drops every message.
     */
    fun log(priority: Int, tag: String, message: String) {}

    fun getRequestInterceptors(): List<*>

    fun getUserAgent():String

    fun getExtraParams(): HashMap<String, Any>?

    fun chooseMedia(activity: FragmentActivity, webView: CommonWebView, mediaChooserParams: MediaChooserParams, resultHandler: (Intent?, Intent?) -> Unit) =
        rejectMediaChooser(activity, webView, mediaChooserParams, resultHandler)

    /**
     * Passes a null MIME type, which in the content-picker branch widens the filter to images and
     * videos.
     */
    fun chooseMediaWithAlbum(activity: FragmentActivity, webView: CommonWebView, mediaChooserParams: MediaChooserParams, callback: (Intent?, List<Uri>?) -> Unit) =
        pickMediaFromAlbum(this, activity, webView, mediaChooserParams, callback)

    fun chooseVideo(
        activity: FragmentActivity,
        webView: CommonWebView,
        chooseVideoParams: VideoChooserParams,
        callBack: (Intent?, List<Uri>?) -> Unit
    ) = pickVideoFromAlbum(this, activity, webView, chooseVideoParams, callBack)

    fun chooseVideoWithCamera(
        activity: FragmentActivity,
        webView: CommonWebView,
        chooseVideoParams: VideoChooserParams,
        callBack: (Intent?, String?, Uri?) -> Unit
    ) = requestCameraForVideo(activity, webView, chooseVideoParams, callBack)

    /**
     * Holds the default implementations. The album helpers take the delegate as a parameter so
     * that its overridden createPickIntent is the one used.
     */
    companion object ChooserHelper {
        fun buildPickIntent(
            delegate: WebChooserDelegate,
            mimeType: String?,
            maxCount: Int
        ): Intent {
            // In the photo picker branch, a maxCount of 1 or less leaves the max extra unset.
            // maxCount 5 puts 5 in the extra.
            if (delegate.supportsPhotoPicker()) {
                val action = "android.provider.action.PICK_IMAGES"
                return Intent(action).apply {
                    type = mimeType
                    if (maxCount > 1) {
                        putExtra("android.provider.extra.PICK_IMAGES_MAX", maxCount)
                    }
                }
            }

            // This action gets only a multi-select flag, so maxCount 5 just enables multiple
            // selection without capping it.
            return Intent(Intent.ACTION_GET_CONTENT).apply {
                type = mimeType
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
                if (type == null) {
                    type = "*/*"
                    putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                }
            }
        }

        fun buildImagePath(context: Context, mimeType: String): String {
            val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
            // A MIME type MimeTypeMap cannot map falls back to the jpg extension.
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "jpg"
            // The shared counter is appended directly after the seconds, so two calls in the same
            // second with the counter at 7 end in ss7 and ss8.
            val name = "IMG_${sdf.format(Date())}${(FileNameCounter.counter.getAndIncrement())}.$ext"
            // The result is relative to the DCIM directory name, like DCIM/<app
            // name>/IMG_<time><n>.jpg, not an absolute file path.
            return Environment.DIRECTORY_DCIM + File.separator + WebViewUtils.getAppName(context) + File.separator + name
        }

        fun buildVideoPath(context: Context, mimeType: String): String {
            val sdf = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
            // The parameter is treated as a MIME type, and an unmapped value falls back to mp4.
            // The name uses the MT_ prefix.
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "mp4"
            val name = "MT_${sdf.format(Date())}${(FileNameCounter.counter.getAndIncrement())}.$ext"
            return Environment.DIRECTORY_DCIM + File.separator + WebViewUtils.getAppName(context) + File.separator + name
        }

        fun requestCameraForVideo(
            activity: FragmentActivity,
            webView: CommonWebView,
            chooseVideoParams: VideoChooserParams,
            callBack: (Intent?, String?, Uri?) -> Unit
        ) {
            // Both branches request the CAMERA permission, so the SDK check does not change what
            // is asked for.
            val requestPermission = if (SDK_INT > Build.VERSION_CODES.P) {
                webView.getPermission(arrayOf(Manifest.permission.CAMERA))
            } else {
                webView.getPermission(arrayOf(Manifest.permission.CAMERA))
            }
            // With no script listener the request is skipped and callBack never runs.
            webView.getMTCommandScriptListener()?.requestPermissions(
                activity,
                requestPermission,
                VideoPermissionCallback(activity, webView, chooseVideoParams, callBack)
            )
        }

        fun requestCameraForImage(
            activity: FragmentActivity,
            commonWebView: CommonWebView,
            chooseImageParams: ChooseImageParams,
            block: (Intent?, Uri?) -> Unit
        ) {
            // The callback is built before the request so the permission result can be routed
            // straight into building the capture intent.
            val permissionCallback = ImagePermissionCallback(activity, commonWebView, chooseImageParams, block)
            val requestPermissions = if (SDK_INT > Build.VERSION_CODES.P) {
                commonWebView.getPermission(arrayOf(Manifest.permission.CAMERA))
            } else {
                commonWebView.getPermission(arrayOf(Manifest.permission.CAMERA))
            }
            // With no script listener nothing is requested and block is never called.
            commonWebView.getMTCommandScriptListener()?.requestPermissions(activity, requestPermissions, permissionCallback)
        }

        fun pickImagesFromAlbum(
            delegate: WebChooserDelegate,
            activity: FragmentActivity,
            commonWebView: CommonWebView,
            chooseImageParams: ChooseImageParams,
            block: (Intent?, List<Uri>?) -> Unit
        ) {
            // The intent is handed over unlaunched with a null URI list. Starting it and reading
            // the selection are left to block.
            block(delegate.createPickIntent(chooseImageParams.getMaxCount(), "image/*"), null)
        }

        fun pickMediaFromAlbum(
            delegate: WebChooserDelegate,
            activity: FragmentActivity,
            commonWebView: CommonWebView,
            chooseMediaParams: MediaChooserParams,
            block: (Intent?, List<Uri>?) -> Unit
        ) {
            // A null MIME type lets buildPickIntent fall back to images and videos together.
            block(delegate.createPickIntent(chooseMediaParams.maxCount, null), null)
        }

        fun pickVideoFromAlbum(
            delegate: WebChooserDelegate,
            activity: FragmentActivity,
            commonWebView: CommonWebView,
            chooseVideoParams: VideoChooserParams,
            block: (Intent?, List<Uri>?) -> Unit
        ) {
            block(delegate.createPickIntent(chooseVideoParams.getMaxCount(), "video/*"), null)
        }

        fun rejectMediaChooser(
            activity: FragmentActivity,
            commonWebView: CommonWebView,
            chooseMediaParams: MediaChooserParams,
            resultHandler: (Intent?, Intent?) -> Unit
        ) {
            // This always throws with code 403 and never calls resultHandler, so the default
            // chooseMedia fails unless it is overridden.
            val errorMsg = "not support"
            throw ProtocolException(403, errorMsg)
        }

        fun showUpdateDialog(activity: FragmentActivity, callback: (Int, String) -> Unit) {
            // The dialog waits for the resumed state, but the callback reports 0 and success right
            // away, before the dialog is shown or answered.
            activity.lifecycleScope.launchWhenResumed {
                val updateFragment = UpdateApp.UpdateConfirmDialog()
                updateFragment.show(activity.supportFragmentManager, "UpdateDialogFragment")
            }
            callback.invoke(0, "success")
        }

        fun showOpenAppConfirm(
            activity: FragmentActivity,
            tips: String,
            openAppCallback: (Boolean) -> Unit
        ) {
            // The fragment is shown only once the activity is resumed. openAppCallback goes to the
            // dialog, which decides when it fires.
            activity.lifecycleScope.launchWhenResumed {
                val confirmFragment = ConfirmDialogFragment(tips, openAppCallback)
                confirmFragment.show(activity.supportFragmentManager, "CommonConfirmFragment")
            }
        }
    }
}
