package com.renvozo.webview.mtscript

import android.Manifest
import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.AppContextHolder
import com.renvozo.belrovio.business.creation.DownloadCallback
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.fragment.PermissionBean
import com.renvozo.webview.utils.UnProguard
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

        @JvmField
        var saveAlbum: Boolean = false

        @JvmField
        val lock: Any = Any()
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
        loading = false
        if (type == 2) {
            // 由 js 提交图片数据
            val listener = mCommandScriptListener
            if (listener != null) {
                // 显示loading
                loading = true
                listener.onWebViewLoadingStateChanged(activity, true)
            }
            pendingScript = this
            doJsPostMessage("javascript:window.postImageData()")
        } else if (type == 1) {
            if (saveAlbum) {
                // 保存图片到本地
                MTWebViewDownloadManager.downloadFromNetwork(AppContextHolder.context, image!!, true, DownloadCallback(2))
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
            BaseCommandScript.JsonParamCallback(Model::class.java) {
        override fun onReceiveValue(obj: UnProguard?) {
            val model = obj as Model
            val script = this@MTCommandSharePhotoScript
            val webView = script.webView
            val activity = script.activity
            if (webView != null && activity is FragmentActivity) {
                if (WebViewUtils.hasStoragePermission(activity)) {
                    script.handleModel(model)
                } else {
                    webView.getMTCommandScriptListener().requestPermissions(
                        activity, listOf<PermissionBean>(
                            PermissionBean(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                activity.getString(R.string.web_view_storage_permission_title),
                                activity.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(activity))
                            )
                        ), SharePhotoPermissionCallback(this, model)
                    )
                }
            }
        }
    }

}
