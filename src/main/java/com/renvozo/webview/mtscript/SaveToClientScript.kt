package com.renvozo.webview.mtscript

import android.util.Base64
import app.AppContextHolder
import app.toast.ToastHelper
import com.renvozo.webview.R
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.utils.MediaSaver
import com.renvozo.webview.utils.WebViewUtils
import java.io.ByteArrayInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Saves an image that the page hands over as Base64 (MTJs.saveToClient, or a long-pressed
 * data:image) to the photo album.
 */
object SaveToClientScript {

    @JvmStatic
    fun saveToClient(base64: String?) {
        save(base64, false)
    }

    @JvmStatic
    fun saveToClientWithToast(base64: String?) {
        save(base64, true)
    }

    private fun save(base64: String?, showToast: Boolean) {
        if (base64.isNullOrEmpty()) return
        val context = AppContextHolder.context
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
                val relativePath = DefaultListeners.defaultWebViewListener.resolveScriptResult(context, "", "image/jpeg")
                val path = MediaSaver.saveStreamToMedia(ByteArrayInputStream(bytes), context, relativePath, "image/jpeg")
                if (showToast && !path.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        ToastHelper.showOnMainThread(context.getString(R.string.meitu_webview_pic_save_at) + " " + relativePath, false)
                    }
                }
            } catch (e: Exception) {
                WebViewUtils.logWarning("SaveToClientScript", e.toString())
            }
        }
    }
}
