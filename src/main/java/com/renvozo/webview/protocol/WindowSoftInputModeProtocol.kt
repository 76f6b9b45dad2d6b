/*
 * Lets a page switch the activity's soft-keyboard mode and optionally fit the WebView to
 * system-bar insets. execute hands SoftInputModeCallback to requestParams1, which delivers the
 * request's JSON parameters as Data. The callback then sets the window mode and notifies the
 * command-script listener. It also installs or removes an insets listener and posts the default
 * reply. Without a WebView the callback returns early, so no reply is sent.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard

class WindowSoftInputModeProtocol(activity: Activity?, webView: CommonWebView?, uri: Uri?) :
    BaseCommandScript(activity, webView, uri) {

    /**
     * Any mode other than 1, such as 0 or 2, selects adjustPan.
     */
    data class Data(
        /**
         * 调整方式：1 为 adjustResize，其它为 adjustPan。默认：0
         *
         * @see android.R.attr.windowSoftInputMode
         */
        @SerializedName("mode")
        val mode: Int = 0,

        /**
         * 是否需要配合沉浸式布局做大小适配。默认：false
         */
        @SerializedName("immersionFitSize")
        val immersionFitSize: Boolean = false
    ) : UnProguard

    inner class SoftInputModeCallback :
        BaseCommandScript.JsonParamCallback<Data>(Data::class.java) {
        override fun onReceiveValue(model: Data) {
            val protocol = this@WindowSoftInputModeProtocol
            val webView = protocol.webView ?: return

            // 设置Activity的windowSoftInputMode属性，方便切换
            if (model.mode == 1) {
                protocol.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                // The listener gets the same constant applied to the window, and it is notified
                // even when activity is null and no window mode was set.
                protocol.mCommandScriptListener.onSoftInputModeChange(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            } else {
                protocol.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                protocol.mCommandScriptListener.onSoftInputModeChange(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            }

            if (model.immersionFitSize) {
                //沉浸式布局WebView键盘高度适配
                ViewCompat.setOnApplyWindowInsetsListener(webView) { v: View, windowInsets: WindowInsetsCompat ->
                    val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                    // The cast assumes the WebView's layout params are MarginLayoutParams. A 24 px
                    // status bar and a 48 px navigation bar, for example, give a top margin of 24
                    // and a bottom margin of 48.
                    val marginLayoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
                    marginLayoutParams.topMargin = insets.top
                    marginLayoutParams.bottomMargin = insets.bottom
                    v.layoutParams = marginLayoutParams
                    // Returning CONSUMED keeps these insets from being dispatched to the WebView's
                    // children.
                    WindowInsetsCompat.CONSUMED
                }
            } else {
                // Removing the listener does not reset margins that an earlier call already
                // applied.
                ViewCompat.setOnApplyWindowInsetsListener(webView, null)
            }

            protocol.evaluateJavascript(protocol.defaultCmdJsPost)
        }
    }

    override fun execute(): Boolean {
        // The reply is posted from the callback after parsing, so returning true here does not
        // mean the mode has been applied yet.
        requestParams1(SoftInputModeCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }
}
