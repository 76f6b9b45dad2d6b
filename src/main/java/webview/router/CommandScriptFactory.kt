/*
 * Maps a command URI to the script object that handles it, using only the URI's host as the
 * command name. The single create method checks the host against a fixed series of names and
 * builds the matching script from the activity, the web view and the full URI, so the script can
 * still read the host and the query. No state is kept between calls: each call returns a new
 * script, or null when the host is missing or unknown.
 */
package webview.router

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.mtscript.ClearHistoryScript
import com.renvozo.webview.mtscript.CloseWebViewScript
import com.renvozo.webview.mtscript.GoBackScript
import com.renvozo.webview.mtscript.MTCommandBouncesEnabledScript
import com.renvozo.webview.mtscript.MTCommandBroadcastScript
import com.renvozo.webview.mtscript.MTCommandCheckAppInstalledScript
import com.renvozo.webview.mtscript.MTCommandCountPageScript
import com.renvozo.webview.mtscript.MTCommandCountScript
import com.renvozo.webview.mtscript.MTCommandDownloadImageScript
import com.renvozo.webview.mtscript.MTCommandDownloadModularScript
import com.renvozo.webview.mtscript.MTCommandDrawImageScript
import com.renvozo.webview.mtscript.MTCommandImageBase64GetScript
import com.renvozo.webview.mtscript.MTCommandLoadingScript
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript
import com.renvozo.webview.mtscript.MTCommandOpenAppScript
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript
import com.renvozo.webview.mtscript.MTCommandOpenLoginScript
import com.renvozo.webview.mtscript.MTCommandOpenWebViewScript
import com.renvozo.webview.mtscript.MTCommandRequestProxyScript
import com.renvozo.webview.mtscript.MTCommandSetEvaluateJavascriptEnable
import com.renvozo.webview.mtscript.MTCommandSetTitleScript
import com.renvozo.webview.mtscript.MTCommandSharePageInfoScript
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript
import com.renvozo.webview.mtscript.MTCommandStorageScript
import com.renvozo.webview.mtscript.NetworkTypeScript
import com.renvozo.webview.mtscript.ScriptFactory
import com.renvozo.webview.protocol.WindowSoftInputModeProtocol

class CommandScriptFactory(key: String) : ScriptFactory(key) {

    /**
     * The web view is nullable here and is passed on unchanged, so any script built by this method
     * may receive null. The first matching test returns. The names are all distinct, so their
     * order does not change the result, but a duplicate name added lower down would never be
     * reached.
     */
    override fun create(activity: Activity, webView: CommonWebView?, uri: Uri): BaseCommandScript? {
        val host = uri.host
        // TextUtils.isEmpty is true for both a null and an empty host, so a URI without a host
        // skips every comparison and ends at the final null.
        if (!TextUtils.isEmpty(host)) {
            // Most names in this block are compared with ignoreCase, so closeWebview, CloseWebView
            // and CLOSEWEBVIEW all select the same script.
            if (host.equals("closeWebview", ignoreCase = true)) {
                return CloseWebViewScript(activity, webView, uri)
            }
            if (host.equals("getNetwork", ignoreCase = true)) {
                return NetworkTypeScript(activity, webView, uri)
            }
            // Four spellings, with and without the mt prefix and for both get and post, all lead
            // to one proxy script. It receives the full URI, host included, so it can still tell
            // the four apart.
            if (host.equals("getproxy", ignoreCase = true)
                    || host.equals("postproxy", ignoreCase = true)
                    || host.equals("mtgetproxy", ignoreCase = true)
                    || host.equals("mtpostproxy", ignoreCase = true)) {
                return MTCommandRequestProxyScript(activity, webView, uri)
            }
            // The get and set storage hosts likewise share one script, which tells them apart from
            // the host in the URI it receives.
            if (host.equals("localstorageget", ignoreCase = true)
                    || host.equals("localstorageset", ignoreCase = true)) {
                return MTCommandStorageScript(activity, webView, uri)
            }
            if (host.equals("openapp", ignoreCase = true)) {
                return MTCommandOpenAppScript(activity, webView, uri)
            }
            if (host.equals("isappinstalled", ignoreCase = true)) {
                return MTCommandCheckAppInstalledScript(activity, webView, uri)
            }
            if (host.equals("link", ignoreCase = true)) {
                return MTCommandOpenWebViewScript(activity, webView, uri)
            }
            if (host.equals("count", ignoreCase = true)) {
                return MTCommandCountScript(activity, webView, uri)
            }
            if (host.equals("sharePageInfo", ignoreCase = true)) {
                return MTCommandSharePageInfoScript(activity, webView, uri)
            }
            if (host.equals("saveImage", ignoreCase = true)) {
                return MTCommandDownloadImageScript(activity, webView, uri)
            }
            if (host.equals("downloadmodule", ignoreCase = true)) {
                return MTCommandDownloadModularScript(activity, webView, uri)
            }
            if (host.equals("loading", ignoreCase = true)) {
                return MTCommandLoadingScript(activity, webView, uri)
            }
            if (host.equals("goBack", ignoreCase = true)) {
                return GoBackScript(activity, webView, uri)
            }
            if (host.equals("clearWebViewHistory", ignoreCase = true)) {
                return ClearHistoryScript(activity, webView, uri)
            }
            if (host.equals("getImageBase64", ignoreCase = true)) {
                return MTCommandImageBase64GetScript(activity, webView, uri)
            }
            if (host.equals("openPhotoLibrary", ignoreCase = true)) {
                return MTCommandOpenAlbumScript(activity, webView, uri)
            }
            if (host.equals("openCamera", ignoreCase = true)) {
                return MTCommandOpenCameraScript(activity, webView, uri)
            }
            // sharePhoto is the only route that changes a script after building it: loading is set
            // to false before the script is returned, whatever the script's own default is.
            if (host.equals("sharePhoto", ignoreCase = true)) {
                val photoScript = MTCommandSharePhotoScript(activity, webView, uri)
                photoScript.loading = false
                return photoScript
            }
            if (host.equals("setWebViewBouncesEnabled", ignoreCase = true)) {
                return MTCommandBouncesEnabledScript(activity, webView, uri)
            }
            if (host.equals("drawImage", ignoreCase = true)) {
                return MTCommandDrawImageScript(activity, webView, uri)
            }
            if (host.equals("countPage", ignoreCase = true)) {
                return MTCommandCountPageScript(activity, webView, uri)
            }
            if (host.equals("broadcast", ignoreCase = true)) {
                return MTCommandBroadcastScript(activity, webView, uri)
            }
            if (host.equals("setTitle", ignoreCase = true)) {
                return MTCommandSetTitleScript(activity, webView, uri)
            }
            // From here on equality is exact and case sensitive, so a host of applogin returns
            // null, unlike closewebview in the checks above.
            if (host == "appLogin") {
                return MTCommandOpenLoginScript(activity, webView, uri)
            }
            if ("setEvaluateJavascriptEnable" == host) {
                return MTCommandSetEvaluateJavascriptEnable(activity, webView, uri)
            }
            // This class comes from the protocol package rather than mtscript. The return type
            // requires it to be a BaseCommandScript.
            if ("setWindowSoftInputMode" == host) {
                return WindowSoftInputModeProtocol(activity, webView, uri)
            }
        }
        // Reached for a null or empty host and for any unlisted name, including an exact-case name
        // written in a different case. Callers get null rather than an exception.
        return null
    }
}
