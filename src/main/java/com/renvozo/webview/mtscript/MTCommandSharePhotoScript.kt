/*
 * Shares an image the page asks for, given either as an address or as data the page posts back.
 * execute asks for the JSON parameters, and SharePhotoCallback then checks storage permission or
 * requests it. handleModel starts the share at once for type 1. For type 2 it shows loading, keeps
 * this script in pendingScript and asks the page to post its image. The posted Base64 reaches
 * saveShareImage, which saves it and shares the saved path on the main thread. pendingScript and
 * saveAlbum live in the companion, so every instance shares them and the last handleModel call
 * sets them.
 */
package com.renvozo.webview.mtscript

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import app.AppContextHolder
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.fragment.PermissionBean
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.utils.MediaSaver
import com.renvozo.webview.utils.UnProguard
import java.io.ByteArrayInputStream
import com.renvozo.webview.utils.WebViewUtils

/**
 * H5触发分享图片的执行
 */
class MTCommandSharePhotoScript(activity: Activity?, webView: CommonWebView?, data: Uri?) : BaseCommandScript(activity, webView, data) {

    companion object {
        /**
         * 等待 js 提交图片数据的对象
         */
        @JvmField
        var pendingScript: MTCommandSharePhotoScript? = null

        /**
         * Set by handleModel from the latest command. saveShareImage reads it later to choose
         * between saving to the album and saving to a plain file.
         */
        @JvmField
        var saveAlbum: Boolean = false

        /**
         * Serializes saveShareImage calls, so one call's read and clearing of pendingScript never
         * interleave with another call's.
         */
        @JvmField
        val lock: Any = Any()

        /**
         * The image the page posts for the pending share (MTJs.saveShareImage), as Base64: saved to
         * the album or to a file, then shared. Decoding and saving run under lock, and the pending
         * script gets at most one result, none on failure.
         */
        @JvmStatic
        fun saveShareImage(shareData: String) {
            synchronized(lock) {
                try {
                    val application = AppContextHolder.context
                    val imageBuffer = Base64.decode(shareData, Base64.NO_WRAP)
                    // The bitmap is decoded even when saving to the album, where the raw bytes are
                    // written instead. A null bitmap means the bytes are not an image, so nothing
                    // is saved or shared.
                    val bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.size)
                    if (bitmap != null && !bitmap.isRecycled) {
                        val path = if (saveAlbum) {
                            val displayName = DefaultListeners.defaultWebViewListener.resolveScriptResult(application, shareData, "image/jpeg")
                            MediaSaver.saveStreamToMedia(ByteArrayInputStream(imageBuffer), application, displayName, "image/jpeg")
                        } else {
                            MediaSaver.saveBitmapToFile(bitmap)
                        }
                        val script = pendingScript
                        // A null path means saving returned nothing, and a null script means no
                        // type 2 command is waiting. In either case the page gets no share. Type 3
                        // is passed here, not the model's type.
                        if (path != null && script != null) {
                            script.runOnMainThread(SharePhotoRunnable(script, path, 3))
                        }
                    }
                } catch (e: Exception) {
                    // Malformed Base64 throws IllegalArgumentException, which ends up here and is
                    // only logged.
                    WebViewUtils.logError("CommonWebView", e.toString(), e)
                } finally {
                    // Cleared on success and on failure alike, so a later post finds no script
                    // until handleModel sets one again.
                    pendingScript = null
                }
            }
        }
    }

    /**
     * 标题
     */
    @JvmField
    var title: String? = null

    /**
     * 是否显示了loading
     */
    @JvmField
    var loading:Boolean = false

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        requestParams(SharePhotoCallback())
        return true
    }

    fun handleModel(model: Model) {
        title = model.title
        saveAlbum = model.saveAlbum
        val image = model.image
        val type = model.type
        // Reset first, so no loading state from an earlier command is left behind. It becomes true
        // only when a listener exists to show loading.
        loading = false
        if (type == 2) {
            // 由 js 提交图片数据
            val listener = mCommandScriptListener
            if (listener != null) {
                // 显示loading
                loading = true
                listener.onWebViewLoadingStateChanged(activity, true)
            }
            // Set before the page is asked to post, because saveShareImage takes its target from
            // here.
            pendingScript = this
            doJsPostMessage("javascript:window.postImageData()")
        } else if (type == 1) {
            // image must be non-null when saving to the album, or the non-null assertion throws.
            // The download's result is ignored, and the share starts without waiting for it.
            if (saveAlbum) {
                // 保存图片到本地
                MTWebViewDownloadManager.downloadFromNetwork(AppContextHolder.context, image!!, true) { _, _, _ -> }
            }
            runOnMainThread(SharePhotoRunnable(this,image, type))
        }

    }

    open class Model : UnProguard {

        /**
         * 图片地址
         */
        @JvmField
        var image: String? = null

        /**
         * 分享类型，
         * 1：图片地址；2：由js提交图片数据
         */
        @JvmField
        var type: Int = 0

        /**
         * 标题
         */
        @JvmField
        var title: String? = null

        /**
         * 是否保存到相册
         */
        @JvmField
        var saveAlbum = false
    }

    inner class SharePhotoCallback :
            BaseCommandScript.JsonParamCallback<Model>(Model::class.java) {
        override fun onReceiveValue(obj: Model) {
            val model = obj as Model
            val script = this@MTCommandSharePhotoScript
            val webView = script.webView
            val activity = script.activity
            // Without a web view, or when the activity is not a FragmentActivity, the command is
            // dropped without a reply.
            if (webView != null && activity is FragmentActivity) {
                if (WebViewUtils.hasStoragePermission(activity)) {
                    script.handleModel(model)
                } else {
                    // Without storage permission, the script and model go to
                    // SharePhotoPermissionCallback. If the web view has no command listener, no
                    // request is made.
                    webView.getMTCommandScriptListener()?.requestPermissions(
                        activity, listOf<PermissionBean>(
                            PermissionBean(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                activity.getString(R.string.web_view_storage_permission_title),
                                activity.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(activity))
                            )
                        ), SharePhotoPermissionCallback(script, model)
                    )
                }
            }
        }
    }

}
