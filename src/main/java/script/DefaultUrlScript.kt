package script

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.UrlScript

/**
 * The URL script that CommonWebView.initCommandScript registers first; the protocol and command
 * scripts already take every URL it could be given, so it takes none.
 */
class DefaultUrlScript : UrlScript() {
    override fun canHandleUri(webView: CommonWebView?, uri: Uri?): Boolean = false

    override fun handleUri(activity: Activity?, webView: CommonWebView?, uri: Uri?): Boolean = false
}
