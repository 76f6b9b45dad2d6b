/*
 * Handles a page request to open a window. A URI with the mt-hogger scheme, arriving in a
 * FragmentActivity, is opened in-app. It may first compare the app version with minVersion and
 * show an update dialog instead. Otherwise its query parameters are turned into a WindowStyle,
 * which goes with src to DefaultListeners.defaultWebViewListener. Any other URI goes to the system
 * as an ACTION_VIEW intent. keepAlive=false finishes the current activity only after a
 * non-FragmentActivity mt-hogger request or a successful intent launch, and execute returns true
 * on every path.
 */
package com.renvozo.webview.protocol.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.WebViewUtils

/**
 * 执行打开窗口协议
 */
internal class OpenWindowProtocol(
    activity: Activity,
    view: CommonWebView,
    uri: Uri
) : BaseCommandScript(activity, view, uri) {

    override fun execute(): Boolean {
        val activity = activity
        if (activity != null) {
            if (protocolUri.scheme == "mt-hogger") {
                // The in-app path needs a FragmentActivity for lifecycleScope. Without one nothing
                // is opened, and only keepAlive (default true) is honored.
                if (activity !is FragmentActivity) {
                    if (!protocolUri.getBooleanQueryParameter("keepAlive", true)) {
                        activity.finish()
                    }
                    return true
                }
                val minVersion = protocolUri.getQueryParameter("minVersion")
                if (!minVersion.isNullOrEmpty()) {
                    val updateRequired = isUpdateRequired(activity, minVersion)
                    if (updateRequired) {
                        // launchWhenResumed holds the dialog until the activity is resumed. The
                        // dialog's callback ignores both arguments, and the window is not opened
                        // in this case.
                        activity.lifecycleScope.launchWhenResumed {
                            appCommandScriptListener.showUpdateDialog(activity) { _, _ ->
                            }
                        }
                        WebViewUtils.logDebug("CommonWebView", "updateApp ")
                        return true
                    }
                }
                // A missing or empty src ends the request with only a trace log.
                val src = protocolUri.getQueryParameter("src")
                if (src.isNullOrEmpty()) {
                    WebViewUtils.logTrace("CommonWebView", "src is null or empty! $protocolUri")
                    return true
                }
                val showTitleBar = protocolUri.getBooleanQueryParameter("showTitleBar", true)
                val showShareButton = protocolUri.getBooleanQueryParameter("showShareButton", false)
                val listeners: DefaultListeners = DefaultListeners
                val chooserDelegate = listeners.defaultWebViewListener
                val theme: String
                var backgroundColor: String
                // Any theme other than dark, including none, selects light. A missing or empty
                // backgroundColor falls back to #121212 for dark and #FFFFFF for light.
                if(protocolUri.getQueryParameter("theme")=="dark"){
                    backgroundColor=protocolUri.getQueryParameter("backgroundColor")?:"#121212"
                    theme = "dark"
                    if(backgroundColor.isEmpty()){
                        backgroundColor = "#121212"
                    }
                }else{
                    backgroundColor=protocolUri.getQueryParameter("backgroundColor")?:"#FFFFFF"
                     theme = "light"
                    if(backgroundColor.isEmpty()){
                        backgroundColor = "#FFFFFF"
                    }
                }
                val layout:String
                val showTab:Boolean
                val showShare:Boolean
                // Only the normal layout, which is used for any missing or unknown value, keeps
                // showTitleBar (default true) and showShareButton (default false).
                // immersionBottom, fullscreen and immersion force both off, so
                // layout=fullscreen&showTitleBar=true gives showTab false.
                when(protocolUri.getQueryParameter("layout")){
                    "immersionBottom" ->{
                        layout = "immersionBottom"
                        showTab = false
                        showShare = false
                    }
                    "fullscreen" ->{
                        layout = "fullscreen"
                        showTab = false
                        showShare = false
                    }
                    "immersion" ->{
                        layout = "immersion"
                        showTab = false
                        showShare = false
                    }
                    else ->{
                        layout = "normal"
                        showTab = showTitleBar
                        showShare = showShareButton
                    }
                }
                val jumbotron = protocolUri.getBooleanQueryParameter("jumbotron",false)
                // minVersion is passed as given, or as empty when absent, even though the update
                // check above already used it.
                chooserDelegate.openWebWindow(
                    activity, src, WindowStyle(theme, backgroundColor,layout,protocolUri.getQueryParameter("minVersion") ?: "", showTab, showShare,jumbotron)
                )
                return true
            }
            appCommandScriptListener.javaClass
            // If startActivity throws, for example when no activity handles the URI, the error is
            // logged and swallowed, and the current activity is kept whatever keepAlive says.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, protocolUri))
            } catch (e: Exception) {
                WebViewUtils.logError("CommonWebView", "openWindow fail $e", e)
                return true
            }
            if (!protocolUri.getBooleanQueryParameter("keepAlive", true)) {
                activity.finish()
            }
        }
        return true
    }

    override fun isNeedProcessInterval() = false
    // 检测是否需要更新,需要则返回true
    private fun isUpdateRequired(activity: Activity, minVersion: String?): Boolean {
        val packageName = activity.packageName
        var packageInfo: PackageInfo
        try {
            packageInfo = activity.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return true
        }
        if (TextUtils.isEmpty(minVersion)) {
            return false
        }
        if (TextUtils.equals(packageInfo.versionName, minVersion)) {
            return false
        }
        val versionArray = "\\.".toPattern().split(packageInfo.versionName!!)
        val minVersionArray = "\\.".toPattern().split(minVersion!!)
        val count = versionArray.size
        val minCount = minVersionArray.size
        val length = Math.min(count, minCount)
        for (i in 0 until length) {
            if (TextUtils.equals(versionArray[i], minVersionArray[i])) {
                continue
            }
            // Parts such as 3beta and 3 differ as strings but both read as 3, so the loop moves on
            // to the next part.
            val v = versionArray[i].takeWhile { it.isDigit() }.toIntOrNull() ?: 0
            val v2 = minVersionArray[i].takeWhile { it.isDigit() }.toIntOrNull() ?: 0
            if (v != v2) {
                return v < v2
            }
        }
        // Reached only when every shared part matches by number. For 2.0 against 2.0.0, count 2 <
        // minCount 3, so it returns true.
        return count < minCount
    }

}
