/*
 * Acts as the WebView client that runs a JavaScript bridge, routes custom-scheme navigations to
 * native handlers and serves local preview media to pages. When a page starts, per-page flags are
 * reset. When a page finishes, a check for window.MTJs is run one URL at a time: other URLs that
 * finish while a check is pending wait in a queue. Each result comes back through the companion's
 * dispatchPageFinished or dispatchProgressChanged, which inject the bridge and then send an init
 * payload to whitelisted pages. Navigations that are not valid URLs, and main-frame errors with
 * code -10, go through progressJS. progressJS tries a fixed chain of handlers and stops at the
 * first one that accepts. Requests using the mt-hogger-preview scheme are answered from local
 * files or content URIs, with image downsampling and byte-range support for video.
 */
package com.renvozo.webview.core

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.AppContextHolder
import com.renvozo.webview.listener.CommandScriptListener
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.listener.WebViewCallback
import com.renvozo.webview.mtscript.JsScriptUtils
import com.renvozo.webview.mtscript.ScriptDispatcher
import com.renvozo.webview.mtscript.UrlScript
import com.renvozo.webview.protocol.ui.OpenWindowProtocol
import com.renvozo.webview.utils.GsonHolder
import com.renvozo.webview.utils.WebH5ModularUtils
import com.renvozo.webview.utils.WebViewUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.InputStream
import java.util.LinkedList

/**
 * Open so that subclasses can change error handling and hooks. Every listener lookup, script
 * evaluation and URL fallback goes through the CommonWebView given to setCommonWebView. Several
 * paths dereference that view with !!, so it must be set before any page loads.
 */
open class CommonWebViewClient : WebViewClient() {
    /**
     * The URL whose MTJs check is currently waiting for its script result, or null when no check
     * is pending. While it is set, other finished URLs are queued rather than checked.
     */
    private var currentProcessUrl: String? = null
    /**
     * A first-in, first-out queue of URLs that finished while another check was pending.
     * handlePageFinished removes one entry each time a check completes, so each queued URL gets
     * its own check in turn.
     */
    private val loadFinishUrlList = LinkedList<String>()

    /**
     * Set by handleReceivedError when an error was not absorbed as a custom scheme. It suppresses
     * onPageSuccess and is cleared only when a network, file or content URL starts loading.
     */
    private var mReceiveError = false
    /**
     * Ensures the progress-driven MTJs check runs at most once per page start. It is set by
     * onProgressChanged and cleared by onPageStarted.
     */
    private var mMTJsInjected = false
    /**
     * Gates setClearHistory. It starts true and onPageStarted sets it to true again.
     */
    private var pageStarted = true
    /**
     * A one-shot request, consumed and reset by the next onPageFinished.
     */
    private var clearHistory = false
    /**
     * When true, onProgressChanged runs the MTJs check early, once progress passes 20. That early
     * check injects the bridge but does not dispatch the init event.
     */
    var injectMTJsOnProgressChanged = false
    private var mCommonWebView: CommonWebView? = null
    /**
     * Chooses the v581 bridge script, but only for injections made at page finish. Progress-time
     * injections always use the other variant.
     */
    var useMTJsVersion581 = true

    /**
     * Returns false here; subclasses may override it.
     */
    open fun allowInitJsMoreThanOnce() = false

    fun getCommonWebView(): CommonWebView? {
        return mCommonWebView
    }

    fun setCommonWebView(mCommonWebView: CommonWebView?) {
        this.mCommonWebView = mCommonWebView
    }

    /**
     * The request is recorded only while pageStarted is true; otherwise the flag is stored as
     * false.
     */
    fun setClearHistory(clearHistory: Boolean) {
        this.clearHistory = clearHistory && pageStarted
    }

    @Deprecated("")
    open fun onMTjsFinished(view: WebView, url: String) {

    }

    open fun isReceiveError(): Boolean {
        return mReceiveError
    }

    /**
     * Clears history first when it was requested, then runs the shared finish logic.
     */
    override fun onPageFinished(view: WebView, currentProcessUrl: String) {
        if (clearHistory) {
            // With no back entry yet, the clear is posted to run 1000 ms later instead of running
            // now.
            if (view.canGoBack()) {
                view.clearHistory()
            } else {
                view.postDelayed({ view.clearHistory() }, 1000)
            }
            // Reset here so that history is cleared only once per setClearHistory(true).
            clearHistory = false
        }
        // Queued URLs re-enter the private overload later with fromCache true; a direct callback
        // always passes false.
        onPageFinished(view, currentProcessUrl, false)
    }

    override fun onPageStarted(view: WebView, s: String, bitmap: Bitmap?) {
        WebViewUtils.logDebug(TAG, "onPageStarted:$s")
        // Kept true on every start, so a setClearHistory(true) made while a page loads takes
        // effect at that page's finish.
        pageStarted = true
        // 清空
        mCommonWebView?.apply {
            // Back and close interception flags apply to one page, so each new page starts with
            // both off.
            setNavigatorClose(false)
            setNavigatorBack(false)
        }

        //Cookies更新
        CommonWebView.setCookies(s)
        // Allows onProgressChanged to run its check again for this new page.
        mMTJsInjected = false
        // Only real content URLs clear the error flag and notify the listener. For example, an
        // about: or javascript: URL leaves mReceiveError as it was and produces no listener call.
        if (URLUtil.isNetworkUrl(s) || URLUtil.isFileUrl(s) || URLUtil.isContentUrl(s)) {
            mReceiveError = false
            if (webViewListener != null) {
                webViewListener!!.onPageStarted(view, s, bitmap)
            }
        }
    }

    /**
     * Only logs for this older signature; the real handling is in the request-based overload.
     */
    override fun onReceivedError(webView: WebView, errorCode: Int, message: String?, url: String?) {
        WebViewUtils.logDebug(TAG, "onReceivedError 6.0-")
        super.onReceivedError(webView, errorCode, message, url)
    }

    /**
     * HTTP status errors are passed to super only. They never set mReceiveError, so such a page
     * can still report onPageSuccess.
     */
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
        // Tracks failed loads whose URL contains /storage/, for any frame, recording the failed
        // URL and the page URL. Any exception here is swallowed so that tracking cannot stop the
        // error handling below.
        try {
            val uri: Uri? = request?.url
            if (uri != null && uri.toString().contains("/storage/")) {
                val trackerInterface = DefaultListeners.defaultTracker
                val hashMap = HashMap<String, String>()
                hashMap.put("url", uri.toString())
                hashMap.put("current_url", view.url ?: "")
                trackerInterface.trackEvent(1, 0, "WEB_VIEW_ERR_FILE_NOT_FOUND", hashMap)
            }
        } catch (e: Exception) {

        }
        WebViewUtils.logDebug(TAG, "onReceivedError 6.0+")
        // Only main-frame failures reach handleReceivedError; failures of subresources go straight
        // to super.
        if (request != null && request.isForMainFrame) {
            // These defaults (-1 and an empty description) are passed on when the WebResourceError
            // is null.
            var errorCode = -1
            var description = ""
            if (error != null) {
                errorCode = error.errorCode
                description = error.description.toString()
            }
            val uri = request.url
            // Falls back to the web view's current URL when the request has no URL. This line
            // needs mCommonWebView to be set.
            val url: String? = if (uri != null) uri.toString() else mCommonWebView!!.url

            // A handled error skips super, so the WebView's own error handling does not run for
            // it.
            if (handleReceivedError(view, errorCode, description, url)) {
                return
            }
        }
        super.onReceivedError(view, request, error)
    }

    /**
     * 处理非 http/https 的 scheme.
     *
     * @param url
     * @return 是否拦截了此scheme
     */
    private fun progressJS(view: WebView, url: String?): Boolean {
        // Acts only when the view is a CommonWebView with a live activity. The order of handlers
        // is: openWebView authority, the listener's intent hook, tel and market URLs, the
        // listener's script veto, MT command scripts, registered UrlScripts, the unknown-scheme
        // hook, and finally a plain VIEW intent given to the listener. Once the activity check
        // passes, the method returns true on every path, so the WebView never loads the URL
        // itself.
        if (view is CommonWebView) {
            val activity = view.getActivity()

            if (null != activity) {
                val uri = Uri.parse(url)
                val scheme = uri.scheme
                val authority = uri.authority

                if (!"mt-hogger".equals(scheme) && "openWebView".equals(authority)) {
                    OpenWindowProtocol(activity, mCommonWebView!!, uri).execute()
                    return true
                }

                // Read once, so all later steps use the same listener.
                val listener = webViewListener
                var intent: Intent? = null
                if (listener != null) {
                    try {
                        // An intent: URL is parsed into an Intent. If the default listener cannot
                        // handle it, the Intent is replaced by the launch intent for its package,
                        // or by null when it names no package. getLaunchIntentForPackage itself
                        // returns null when that package has no launchable activity.
                        if (!TextUtils.isEmpty(url) && url!!.startsWith("intent:")) {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            if (null != intent) {
                                val defaultListener = DefaultListeners.defaultWebViewListener
                                if (null == defaultListener || !defaultListener.canHandleIntent(intent)) {
                                    intent = if (null != intent.getPackage()) {
                                        activity.packageManager.getLaunchIntentForPackage(intent!!.getPackage()!!)
                                    } else {
                                        null
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A parse failure leaves the intent null, and the listener is still asked
                        // below with the raw URL.
                        WebViewUtils.logError("CommonWebView", e.toString(), e)
                        intent = null
                    }

                    // The listener may receive a null intent; returning true stops the chain.
                    if (listener.onInterceptIntent(activity, intent, url)) {
                        return true
                    }
                }

                // tel: and market: URLs are opened directly. If startActivity throws, for example
                // when no app can handle the intent, the error is logged and the remaining
                // handlers get the URL.
                if (!TextUtils.isEmpty(url) && (url!!.startsWith("tel:") || url.startsWith("market:"))) {
                    try {
                        val newIntent = Intent(Intent.ACTION_VIEW)
                        newIntent.data = Uri.parse(url)
                        activity.startActivity(newIntent)
                        return true
                    } catch (e: Exception) {
                        WebViewUtils.logError("CommonWebView", e.toString(), e)
                    }

                }

                if (onWebViewInterceptScheme(view, uri)) {
                    return true
                }

                // Command schemes are resolved to a script object. If no script exists, or execute
                // returns false, the URLs fall through to the UrlScript list.
                if (!TextUtils.isEmpty(url) && (url!!.startsWith("mtcommand") || url.startsWith("mt-hogger"))) {
                    val commandScriptListener = mtCommandScriptListener
                    val script = ScriptDispatcher.resolveScript(activity, view, uri)
                    var hasExecuted = false
                    if (null != script) {
                        script.setCommandScriptListener(commandScriptListener)
                        // A tap repeated too quickly is counted as executed, so it is swallowed
                        // without running the script again.
                        hasExecuted = if (script.isNeedProcessInterval && ScriptDispatcher.isRapidRepeat(script.javaClass.name)) {
                            //快速重复scheme点击
                            true
                        } else {
                            script.execute()
                        }
                    }
                    if (hasExecuted) {
                        return true
                    }
                }

                val urlScriptCMDs = UrlScript.getScripts()
                // The first UrlScript that both accepts the URI and returns true from handleUri
                // wins. One that accepts the URI but returns false lets the loop continue.
                for (anUrlScriptCMD in urlScriptCMDs) {
                    if (anUrlScriptCMD.canHandleUri(view, uri)) {
                        if (anUrlScriptCMD.handleUri(activity, view, uri)) {
                            return true
                        }
                    }
                }

                if (onWebViewUnKnownScheme(view, uri)) {
                    return true
                }

                // Any other scheme left over is wrapped in an ACTION_VIEW intent and offered to
                // the listener, whose return value is ignored. Unhandled command schemes get no
                // intent at all. Either way, true is returned.
                val isMTSchemes = !TextUtils.isEmpty(url) && (url!!.startsWith("mtcommand") || url.startsWith("mt-hogger"))
                if (!isMTSchemes) {
                    var viewIntent: Intent? = null
                    try {
                        val newIntent = Intent(Intent.ACTION_VIEW)
                        newIntent.data = Uri.parse(url)
                        viewIntent = newIntent
                    } catch (e: Exception) {
                        WebViewUtils.logError("CommonWebView", e.toString(), e)
                    }
                    if (listener != null) {
                        listener.onInterceptIntent(activity, viewIntent, url)
                    }
                }
                return true
            }
        }

        // Reached only when the view is not a CommonWebView or it has no activity.
        return false
    }

    private fun onWebViewInterceptScheme(view: CommonWebView, uri: Uri): Boolean {
        // A missing listener counts as not intercepted.
        var result = webViewListener?.onInterruptExecuteScript(view, uri) ?: false
        return result == true
    }

    private fun onWebViewUnKnownScheme(view: CommonWebView, uri: Uri): Boolean {
        var result = webViewListener?.onExecuteUnKnownScheme(view, uri) ?: false
        return result == true;

    }

    /**
     * Error code -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME, and those errors are retried as
     * custom schemes. Returning true means the failure was absorbed: no error is recorded and the
     * caller skips super. Any other outcome marks the page as failed, reports onPageError, and
     * returns false.
     */
    open fun handleReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String?): Boolean {
        WebViewUtils.logTrace(TAG, "onReceivedError[code:$errorCode]:$failingUrl")
        // 不支持非"http"/"https"的其他scheme.
        if (errorCode == -10 && progressJS(view, failingUrl)) {
            WebViewUtils.logDebug(TAG, "progressJS success")
            return true
        }
        mReceiveError = true
        if (webViewListener != null) {
            webViewListener!!.onPageError(view, errorCode, description, failingUrl)
        }
        return false
    }

    /**
     * If the listener opts out of bridge initialisation, success and the hook are reported at
     * once, and the queue and in-flight URL are left untouched. Otherwise checks are serialised.
     * For example, while a check for A is pending, finishing B queues B. When A's result arrives,
     * handlePageFinished takes B from the queue and calls this method again with fromCache true.
     */
    private fun onPageFinished(view: WebView, currentProcessUrl: String, fromCache: Boolean) {
        WebViewUtils.logDebug(TAG, "onPageFinished:fromCache $fromCache, $currentProcessUrl")
        val result = webViewListener?.onInterruptInitJavaScript(mCommonWebView) ?: false
        if (result == true) {
            if (!mReceiveError && webViewListener != null) {
                webViewListener!!.onPageSuccess(view, currentProcessUrl)
            }
            onMTjsFinished(view, currentProcessUrl)
            return
        }

        // A repeated finish for the URL already being checked is dropped rather than queued.
        if (TextUtils.equals(this.currentProcessUrl, currentProcessUrl)) {
            return
        }
        if (this.currentProcessUrl != null) {
            loadFinishUrlList.add(currentProcessUrl)
            return
        }
        this.currentProcessUrl = currentProcessUrl
        // The expression evaluates to "true" when the page has no MTJs yet. That string is handed
        // to PageUrlValueCallback together with the URL. The check runs on mCommonWebView, not on
        // the view parameter.
        mCommonWebView!!.evaluateJavascript("window.MTJs === undefined",
            PageUrlValueCallback(view, this, currentProcessUrl))
    }


    override fun shouldOverrideUrlLoading(view: WebView, s: String): Boolean {
        WebViewUtils.logInfo(TAG, "shouldOverrideUrlLoading:$s")
        if (!URLUtil.isValidUrl(s) && progressJS(view, s)) {
            return true
        }
        return super.shouldOverrideUrlLoading(view, s)
    }

    /**
     * A value of "true" means MTJs was missing and must be injected. Any other value, including
     * null, skips injection but still allows the init dispatch for whitelisted pages.
     */
    private fun handlePageFinished(url: String, view: WebView, value: String?) {

        WebViewUtils.logDebug(TAG, "onPageFinished: This page inject MTJs: " + value)
        doInitJsWebPage(url, "true" == value, true)

        if (!mReceiveError && webViewListener != null) {
            webViewListener!!.onPageSuccess(view, url)
        }
        onMTjsFinished(view, url)

        // The in-flight marker must be cleared before the queue is drained. If it were not, the
        // next call would see a pending check and queue its URL again instead of checking it.
        this.currentProcessUrl = null

        // poll returns null on an empty queue. Each completed check starts at most one queued URL,
        // which keeps checks strictly one at a time.
        val nextUrl = loadFinishUrlList.poll()
        if (nextUrl != null) {
            onPageFinished(view, nextUrl, true)
        }
    }

    /**
     * Passes finished=false, so only the v580 bridge can be injected here and no init payload is
     * sent.
     */
    private fun handleProgressChanged(view: WebView, value: String?) {
        WebViewUtils.logDebug(TAG, "onProgressChanged: This page inject MTJs: " + value)
        doInitJsWebPage(view.url, "true" == value, false)
    }

    /**
     * This is not a WebViewClient callback, so whoever owns the WebChromeClient must forward
     * progress to it. For example, progress 15 does nothing, while progress 25 runs the check once
     * and later values do not repeat it until the next onPageStarted.
     */
    open fun onProgressChanged(view: WebView, newProgress: Int) {
        if (newProgress > 20 && !mMTJsInjected && injectMTJsOnProgressChanged) {
            mMTJsInjected = true
            view.evaluateJavascript("window.MTJs === undefined",
                PageValueCallback(this, view))
        }
    }

    /**
     * Runs in two independent stages. The bridge is injected when injectRet is true. The init
     * payload is dispatched only when finished is true and the web view's current URL is
     * whitelisted, whether or not injection happened in this call.
     */
    private fun doInitJsWebPage(url: String?, injectRet: Boolean, finished: Boolean) {
        if (injectRet) {
            WebViewUtils.logInfo(TAG, "doInitJsWebPage" + url + useMTJsVersion581 + finished)

            if (finished && useMTJsVersion581) {
                // Installs one bridge object, with v set to 581, as window.MTJs, WebviewJsBridge
                // and MPJs. Native calls are sent by loading a scheme URL in a hidden iframe that
                // is removed after 300 ms. If the document was still loading, this variant fires
                // the JsBridgeReady events at DOMContentLoaded and holds back any _init_ event
                // until then.
                mCommonWebView!!.evaluateJavascript("javascript:" +
                        "\"use strict\";function _regenerator(){var e,n,t=\"function\"==typeof Symbol?Symbol:{},r=t.iterator||\"@@iterator\",o=t.toStringTag||\"@@toStringTag\";function i(t,r,o,i){var u=r&&r.prototype instanceof c?r:c,s=Object.create(u.prototype);return _regeneratorDefine2(s,\"_invoke\",function(t,r,o){var i,c,u,s=0,f=o||[],l=!1,v={p:0,n:0,v:e,a:d,f:d.bind(e,4),d:function(n,t){return i=n,c=0,u=e,v.n=t,a}};function d(t,r){for(c=t,u=r,n=0;!l&&s&&!o&&n<f.length;n++){var o,i=f[n],d=v.p,h=i[2];t>3?(o=h===r)&&(u=i[(c=i[4])?5:(c=3,3)],i[4]=i[5]=e):i[0]<=d&&((o=t<2&&d<i[1])?(c=0,v.v=r,v.n=i[1]):d<h&&(o=t<3||i[0]>r||r>h)&&(i[4]=t,i[5]=r,v.n=h,c=0))}if(o||t>1)return a;throw l=!0,r}return function(o,f,h){if(s>1)throw TypeError(\"Generator is already running\");for(l&&1===f&&d(f,h),c=f,u=h;(n=c<2?e:u)||!l;){i||(c?c<3?(c>1&&(v.n=-1),d(c,u)):v.n=u:v.v=u);try{if(s=2,i){if(c||(o=\"next\"),n=i[o]){if(!(n=n.call(i,u)))throw TypeError(\"iterator result is not an object\");if(!n.done)return n;u=n.value,c<2&&(c=0)}else 1===c&&(n=i.return)&&n.call(i),c<2&&(u=TypeError(\"The iterator does not provide a '\"+o+\"' method\"),c=1);i=e}else if((n=(l=v.n<0)?u:t.call(r,v))!==a)break}catch(n){i=e,c=1,u=n}finally{s=1}}return{value:n,done:l}}}(t,o,i),!0),s}var a={};function c(){}function u(){}function s(){}n=Object.getPrototypeOf;var f=[][r]?n(n([][r]())):(_regeneratorDefine2(n={},r,function(){return this}),n),l=s.prototype=c.prototype=Object.create(f);function v(e){return Object.setPrototypeOf?Object.setPrototypeOf(e,s):(e.__proto__=s,_regeneratorDefine2(e,o,\"GeneratorFunction\")),e.prototype=Object.create(l),e}return u.prototype=s,_regeneratorDefine2(l,\"constructor\",s),_regeneratorDefine2(s,\"constructor\",u),u.displayName=\"GeneratorFunction\",_regeneratorDefine2(s,o,\"GeneratorFunction\"),_regeneratorDefine2(l),_regeneratorDefine2(l,o,\"Generator\"),_regeneratorDefine2(l,r,function(){return this}),_regeneratorDefine2(l,\"toString\",function(){return\"[object Generator]\"}),(_regenerator=function(){return{w:i,m:v}})()}function _regeneratorDefine2(e,n,t,r){var o=Object.defineProperty;try{o({},\"\",{})}catch(e){o=0}_regeneratorDefine2=function(e,n,t,r){if(n)o?o(e,n,{value:t,enumerable:!r,configurable:!r,writable:!r}):e[n]=t;else{var i=function(n,t){_regeneratorDefine2(e,n,function(e){return this._invoke(n,t,e)})};i(\"next\",0),i(\"throw\",1),i(\"return\",2)}},_regeneratorDefine2(e,n,t,r)}function asyncGeneratorStep(e,n,t,r,o,i,a){try{var c=e[i](a),u=c.value}catch(e){return void t(e)}c.done?n(u):Promise.resolve(u).then(r,o)}function _asyncToGenerator(e){return function(){var n=this,t=arguments;return new Promise(function(r,o){var i=e.apply(n,t);function a(e){asyncGeneratorStep(i,r,o,a,c,\"next\",e)}function c(e){asyncGeneratorStep(i,r,o,a,c,\"throw\",e)}a(void 0)})}}!function(e,n){var t=1,r={},o={},i={},a=\"loading\"!==n.readyState,c=null;function u(){var e={promise:{},resolve:{},reject:{}};return e.promise=new Promise(function(n,t){e.resolve=n,e.reject=t}),e}function s(e,n,r){n=n?r?l(JSON.stringify(n)):JSON.stringify(n):\"\";var o=(e=I(e)?function(e){var n=Object.keys(e);if(1!=n.length)throw new Error(\"scheme can only have one key\");var t=n[0];if(!t)throw new Error(\"invalid scheme name\");var r=e[t];if(!D(r))throw new Error(\"scheme value not string\");return t+\"://\"+r}(e):\"mtcommand://\"+e)+(n?\"?\"+n:\"\"),a=function(e,n){var r=i[e];r||(r=t++);return i[e]=r,i[\"__\"+r]=n,r}(o,n);return{scheme:e+=\"?handler=\"+a,cmd:o,params:n,handler:a,unbind:function(){}}}function f(e){return\"MTJsWebviewConnect\"+e}function l(e){try{e=decodeURIComponent(e)}catch(e){}return e}function v(e){return e&&D(e)&&(e=encodeURIComponent(l(e))),e}function d(n){var t=f(n),r=o[t];r&&(delete o[t],e.removeEventListener(t,r,!1))}function h(n,t,r,i){var a=null==(i=i||{}).once||i.once,c=s(n,t,null==i.decode||i.decode);return T(r)&&(!function(n,t){d(n);var r=f(n);t&&(o[r]=t,e.addEventListener(r,t,!1))}(c.handler,function(e){var n=e.data;a&&d(n.handler),r.call(MTJs,n)}),c.unbind=function(){if(!a)return d(c.handler),!0}),m(c.scheme),c}function g(e,n){return p.apply(this,arguments)}function p(){return(p=_asyncToGenerator(_regenerator().m(function t(o,i){var s;return _regenerator().w(function(t){for(;;)switch(t.n){case 0:if((s=r[o])||(T(n.CustomEvent)?s=new n.CustomEvent(o,{bubbles:!0,cancelable:!0}):T(n.createEvent)&&(s=n.createEvent(\"Event\")).initEvent(o,!0,!0),r[o]=s),i&&s&&(s.data=i),!s){t.n=2;break}if(\"_init_\"!==o||a){t.n=1;break}return c=u(),t.n=1,c.promise;case 1:e.dispatchEvent(s),t.n=3;break;case 2:alert(\"MTJs Error: dispatchEvent\");case 3:return t.a(2,this)}},t,this)}))).apply(this,arguments)}function m(e){return setTimeout(function(){var t=n.createElement(\"iframe\");t.src=e,t.style.display=\"none\",n.body.appendChild(t),setTimeout(function(){t.parentNode.removeChild(t)},300)},0),this}var y={},b=null;function _(e){if(b)return b;var t=200,r=200,o=10;return I(e)&&(e.width&&(t=parseInt(e.width,10)||t),e.height&&(r=parseInt(e.height,10)||r),e.byte&&(o=parseInt(e.byte,10)||o)),b={title:y.title||w(\"title\")||n.title,image:y.image||w(\"image\")||S(t,r),description:y.description||w(\"description\")||C(o),link:y.link||w(\"link\")||location.href}}function w(e){var t=n.querySelector('meta[property=\"og:'+e+'\"]');return t&&t.getAttribute(\"content\")||\"\"}function S(e,t){var r=n.querySelectorAll(\"img\");if(r.length)for(var o=0,i=r.length;o<i;o++){var a=r[o],c=a.width,u=a.height;if(c>=e&&u>=t)return a.src}return\"\"}function C(e){var t=n.querySelector('meta[name=\"description\"]');if(t)return t.getAttribute(\"content\")||\"\";for(var r=\"h1,h2,h3,h4,h5,p\".split(\",\"),o=0,i=r.length;o<i;o++){var a=n.querySelectorAll(r[o]);if(a.length)for(var c=0,u=a.length;c<u;c++){var s=a[c].innerText;if(P(s)>=e)return s}}return\"\"}var E=/(iPhone|iPad|iPod|iOS)/gi.test(navigator.userAgent),O=e.androidPostImageData;(O=I(O)?O:{}).saveShareImage=function(e){return prompt(\"MTJs:saveShareImage\",e)},e.androidPostImageData=O;var j=e.androidresult;function D(e){return\"string\"==typeof e}function I(e){return\"[object Object]\"==Object.prototype.toString.call(e)}function T(e){return\"function\"==typeof e}function P(e){for(var n=0,t=0,r=(e=e.toString().trim()).length;t<r;t++)e.charCodeAt(t)>0&&e.charCodeAt(t)<128?n+=1:n+=2;return Math.ceil(n/2)}(j=I(j)?j:{}).saveToClient=function(e){return prompt(\"MTJs:saveToClient\",e)},e.androidresult=j;var k={v:581,nativeCall:h,postMessage:function(e){return g(f(e.handler),e),this},dispatchEvent:g,send:m,getParams:function(e){return e?i[e=\"__\"+e]?i[e]:\"\":\"\"},onSharePageInfo:function(e){if(!I(e))return this;var n={img_url:\"image\",content:\"description\",url:\"link\"};return Object.keys(n).forEach(function(t){if(e[t]){var r=e[t];delete e[t],e[n[t]]=r}}),y=e,this},getSharePageInfo:_,callSharePageInfo:function(e){var n={},t=\"sharePageInfo\",r=_(e);for(var o in r)r.hasOwnProperty(o)&&(y[o]?n[o]=encodeURIComponent(l(y[o])):n[o]=encodeURIComponent(r[o]));return T(y.success)?h(t,n,function(e){y.success(e)}):h(t,n),this},saveShareImage:function(n){return e.postImageData=function(){if(E)return n;androidPostImageData.saveShareImage(n)},this},saveToClient:function(n){return E?(e.postImageData=function(){return n},h(\"postImageData\")):(androidresult.saveToClient(n),this)},stringify:function(e,n,t,r,o){return e?(n=n||\"&\",t=t||\"=\",I(e)?Object.keys(e).map(function(n){return!r&&o&&Array.isArray(e[n])&&(e[n]=e[n].map(function(e){return JSON.stringify(e)}).join(\",\")),r?n+t+v(\"\"+(I(e[n])||Array.isArray(e[n])?JSON.stringify(e[n]):e[n])):n+t+v(\"\"+(I(e[n])?JSON.stringify(e[n]):e[n]))}).join(n):e):\"\"},isString:D,isObject:I,isFn:T,getByte:P,needControlBack:!1,needControlClose:!1,setNeedControl:function(n,t){switch(n){case\"back\":k.needControlBack=!0;break;case\"close\":k.needControlClose=!0;break;default:return!1}var r=\"_mtjs_webview_\"+n+\"_\";e.addEventListener(r,t,!1)}};function J(){[\"Webview\",\"Meipai\"].forEach(function(e,n){k.dispatchEvent(e+\"JsBridgeReady\")})}e.MTJs=k,e.WebviewJsBridge=k,e.MPJs=k,a?J():n.addEventListener(\"DOMContentLoaded\",function(){a=!0,J(),c&&c.resolve(!0),c=null},!1)}(window,document);" +
                        "",
                    null)
            } else {
                // Installs the same bridge API, with v set to 580, under the same three globals.
                // Unlike the v581 script, it fires the JsBridgeReady events immediately and
                // dispatches _init_ without waiting for the DOM.
                mCommonWebView!!.evaluateJavascript("javascript:" +
                        "!function(a,b){" +
                        "function c(a){var b=Object.keys(a);if(1!=b.length)throw new Error(\"scheme can only have one key\");var c=b[0];if(!c)throw new Error(\"invalid scheme name\");var d=a[c];if(!y(d))throw new Error(\"scheme value not string\");return c+\"://\"+d}" +
                        "function d(a,b,d){b=b?d?g(JSON.stringify(b)):JSON.stringify(b):\"\",a=z(a)?c(a):\"mtcommand://\"+a;var f=a+(b?\"?\"+b:\"\"),h=e(f,b);return a+=\"?handler=\"+h,{scheme:a,cmd:f,params:b,handler:h,unbind:function(){}}}" +
                        "function e(a,b){var c=H[a];return c||(c=E++),H[a]=c,H[\"__\"+c]=b,c}" +
                        "function f(a){return\"MTJsWebviewConnect\"+a}" +
                        "function g(a){try{a=decodeURIComponent(a)}catch(b){}return a}" +
                        "function h(a){return a&&y(a)&&(a=encodeURIComponent(g(a))),a}" +
                        "function i(b,c){j(b);var d=f(b);c&&(G[d]=c,a.addEventListener(d,c,!1))}" +
                        "function j(b){var c=f(b),d=G[c];d&&(delete G[c],a.removeEventListener(c,d,!1))}" +
                        "function k(a,b,c,e){e=e||{};var f=void 0==e.once||e.once,g=void 0==e.decode||e.decode,h=d(a,b,g);return A(c)&&(i(h.handler,function(a){var b=a.data;f&&j(b.handler),c.call(MTJs,b)}),h.unbind=function(){if(!f)return j(h.handler),!0}),n(h.scheme),h}" +
                        "function l(a){var b=f(a.handler);return m(b,a),this}" +
                        "function m(c,d){var e=F[c];return e||(A(b.CustomEvent)?e=new b.CustomEvent(c,{bubbles:!0,cancelable:!0}):A(b.createEvent)&&(e=b.createEvent(\"Event\"),e.initEvent(c,!0,!0)),F[c]=e),d&&e&&(e.data=d),e?a.dispatchEvent(e):alert(\"MTJs Error: dispatchEvent\"),this}" +
                        "function n(a){return setTimeout(function(){var c=b.createElement(\"iframe\");c.src=a,c.style.display=\"none\",b.body.appendChild(c),setTimeout(function(){c.parentNode.removeChild(c)},300)},0),this}" +
                        "function o(a){if(!a)return\"\";a=\"__\"+a;var b;return b=H[a]?H[a]:\"\"}" +
                        "function p(a){if(!z(a))return this;var b={img_url:\"image\",content:\"description\",url:\"link\"};return Object.keys(b).forEach(function(c){if(a[c]){var d=a[c];delete a[c],a[b[c]]=d}}),K=a,this}" +
                        "function q(a){if(L)return L;var c=200,d=200,e=10;return z(a)&&(a.width&&(c=parseInt(a.width,10)||c),a.height&&(d=parseInt(a.height,10)||d),a[\"byte\"]&&(e=parseInt(a[\"byte\"],10)||e)),L={title:K.title||r(\"title\")||b.title,image:K.image||r(\"image\")||s(c,d),description:K.description||r(\"description\")||t(e),link:K.link||r(\"link\")||location.href}}" +
                        "function r(a){var c=b.querySelector('meta[property=\"og:'+a+'\"]');return c?c.getAttribute(\"content\")||\"\":\"\"}" +
                        "function s(a,c){var d=b.querySelectorAll(\"img\");if(d.length)for(var e=0,f=d.length;e<f;e++){var g=d[e],h=g.width,i=g.height;if(h>=a&&i>=c)return g.src}return\"\"}" +
                        "function t(a){var c=b.querySelector('meta[name=\"description\"]');if(c)return c.getAttribute(\"content\")||\"\";for(var d=\"h1,h2,h3,h4,h5,p\".split(\",\"),e=0,f=d.length;e<f;e++){var g=b.querySelectorAll(d[e]);if(g.length)for(var h=0,i=g.length;h<i;h++){var j=g[h],k=j.innerText;if(B(k)>=a)return k}}return\"\"}" +
                        "function u(a){var b={},c=\"sharePageInfo\",d=q(a);for(var e in d)d.hasOwnProperty(e)&&(K[e]?b[e]=encodeURIComponent(g(K[e])):b[e]=encodeURIComponent(d[e]));return A(K.success)?k(c,b,function(a){K.success(a)}):k(c,b),this}" +
                        "function v(b){return a.postImageData=function(){return M?b:void androidPostImageData.saveShareImage(b)},this}" +
                        "function w(b){return M?(a.postImageData=function(){return b},k(\"postImageData\")):(androidresult.saveToClient(b),this)}" +
                        "function x(a,b,c,d,e){return a?(b=b||\"&\",c=c||\"=\",z(a)?Object.keys(a).map(function(b){return!d&&e&&Array.isArray(a[b])&&(a[b]=a[b].map(function(a){return JSON.stringify(a)}).join(\",\")),d?b+c+h(\"\"+(z(a[b])||Array.isArray(a[b])?JSON.stringify(a[b]):a[b])):b+c+h(\"\"+(z(a[b])?JSON.stringify(a[b]):a[b]))}).join(b):a):\"\"}" +
                        "function y(a){return\"string\"==typeof a}" +
                        "function z(a){return\"[object Object]\"==Object.prototype.toString.call(a)}" +
                        "function A(a){return\"function\"==typeof a}" +
                        "function B(a){a=a.toString().trim();for(var b=0,c=0,d=a.length;c<d;c++)b+=a.charCodeAt(c)>0&&a.charCodeAt(c)<128?1:2;return Math.ceil(b/2)}" +
                        "function C(b,c){switch(b){case\"back\":P.needControlBack=!0;break;case\"close\":P.needControlClose=!0;break;default:return!1}var d=\"_mtjs_webview_\"+b+\"_\";a.addEventListener(d,c,!1)}" +
                        "var D=580,E=1,F={},G={},H={},I=!1,J=!1,K={},L=null,M=/(iPhone|iPad|iPod|iOS)/gi.test(navigator.userAgent),N=a.androidPostImageData;N=z(N)?N:{},N.saveShareImage=function(a){return prompt(\"MTJs:saveShareImage\",a)},a.androidPostImageData=N;var O=a.androidresult;O=z(O)?O:{},O.saveToClient=function(a){return prompt(\"MTJs:saveToClient\",a)},a.androidresult=O;var P={v:D,nativeCall:k,postMessage:l,dispatchEvent:m,send:n,getParams:o,onSharePageInfo:p,getSharePageInfo:q,callSharePageInfo:u,saveShareImage:v,saveToClient:w,stringify:x,isString:y,isObject:z,isFn:A,getByte:B,needControlBack:I,needControlClose:J,setNeedControl:C};a.MTJs=P,a.WebviewJsBridge=P,a.MPJs=P,[\"Webview\",\"Meipai\"].forEach(function(a,b){P.dispatchEvent(a+\"JsBridgeReady\")})}(window,document);"
                        + "",
                    null)
            }

        }

        // The whitelist is checked against mCommonWebView's current URL, not the url argument.
        if (finished && WebH5ModularUtils.isWhiteListUrl(mCommonWebView!!.url)) {
            val webView = mCommonWebView!!
            val newExtraJsInitParams = webView.getNewExtraJsInitParams()
            val script: String

            // The newer parameter source is used when it has entries or when its data object is
            // non-null. Its values are passed through unchanged, while the other branch parses
            // string values first.
            if (newExtraJsInitParams != null && newExtraJsInitParams.isNotEmpty() || webView.getNewExtraData() != null) {
                val newExtraData = webView.getNewExtraData()
                val webLanguage = webView.getWebLanguage()
                val initParams = HashMap<String, Any?>()

                val context = AppContextHolder.application

                var packageInfo: PackageInfo? = null
                try {
                    packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                } catch (e: Exception) {
                }
                // versionName is an empty string when the package lookup fails.
                val versionName = if (packageInfo == null) "" else packageInfo.versionName

                initParams["appVersion"] = versionName
                // Basic mode leaves out device, memory, screen and language details.
                if (!CommonWebView.isBasicMode()) {
                    val memoryInfo = ActivityManager.MemoryInfo()
                    val systemService = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    systemService.getMemoryInfo(memoryInfo)
                    // Total memory in bytes is converted to MiB. For example, 3221225472 bytes
                    // gives 3072, so lowMachine is false; anything under 1024 MiB marks the device
                    // as low-end.
                    val totalRam = (memoryInfo.totalMem / 1024 / 1024).toInt()

                    val dm = context.applicationContext.resources.displayMetrics

                    val w_screen = dm.widthPixels
                    val h_screen = dm.heightPixels

                    // Gives the shorter screen side in dp. For example, a 1080 by 2340 screen at
                    // density 2.75 gives 1080 / 2.75 = 392.7, which is truncated to 392.
                    initParams["width"] = ((if (w_screen > h_screen) h_screen else w_screen) / AppContextHolder.application.applicationContext.resources.displayMetrics.density).toInt()
                    initParams["device"] = Build.MODEL
                    initParams["ram"] = totalRam
                    initParams["lowMachine"] = totalRam < 1024
                    initParams["language"] = webLanguage
                }

                initParams["istest"] = if (CommonWebView.getIsForTest()) 1 else 0
                initParams["platform"] = 2
                initParams["softid"] = webView.getCurrentSoftId()
                initParams["h5debug"] = CommonWebView.getIsForDeveloper()
                initParams["data"] = newExtraData
                // Added last, so extra keys override the built-in ones, such as platform or data,
                // when names collide.
                if (newExtraJsInitParams != null && newExtraJsInitParams.isNotEmpty()) {
                    initParams.putAll(newExtraJsInitParams)
                }

                // The script returns 1 when MTJs is missing and 0 when it was already initialised.
                // It returns 2 when it dispatched _init_ now. The result is discarded because no
                // callback is given. The MTJs.initialized flag limits the dispatch to once for
                // each MTJs object on the page.
                script = "(function() { if (window.MTJs) { if (!MTJs.initialized) { MTJs.initialized = true; console.debug('----MTJs dispatch init---'); MTJs.dispatchEvent('_init_', " +
                        GsonHolder.getGson().toJson(initParams) +
                        ");  return 2;} return 0; } else { return 1; }})()"
            } else {
                val data = webView.getExtraData()
                val pageLoadKos = webView.getExtraJsInitParams()

                val webLanguage = webView.getWebLanguage()
                // Times only the building of the legacy parameters, for the debug log below.
                val startTime = System.currentTimeMillis()
                val initParams = HashMap<String, Any?>()

                val context = AppContextHolder.application

                var packageInfo: PackageInfo? = null
                try {
                    val packageManager = context.packageManager
                    val packageName = context.packageName
                    packageInfo = packageManager.getPackageInfo(packageName, 0)
                } catch (e: Exception) {
                }
                val versionName = if (packageInfo == null) "" else packageInfo.versionName

                initParams["appVersion"] = versionName
                if (!CommonWebView.isBasicMode()) {
                    val memoryInfo = ActivityManager.MemoryInfo()
                    val systemService = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    systemService.getMemoryInfo(memoryInfo)
                    val totalRam = (memoryInfo.totalMem / 1024 / 1024).toInt()

                    val dm = context.applicationContext.resources.displayMetrics

                    val w_screen = dm.widthPixels
                    val h_screen = dm.heightPixels

                    initParams["width"] = ((if (w_screen > h_screen) h_screen else w_screen) / AppContextHolder.application.applicationContext.resources.displayMetrics.density).toInt()
                    initParams["device"] = Build.MODEL
                    initParams["ram"] = totalRam
                    initParams["lowMachine"] = totalRam < 1024
                    initParams["language"] = webLanguage
                }

                initParams["istest"] = if (CommonWebView.getIsForTest()) 1 else 0
                initParams["platform"] = 2
                initParams["softid"] = webView.getCurrentSoftId()
                initParams["h5debug"] = CommonWebView.getIsForDeveloper()

                // Each legacy value is converted by JsScriptUtils before being stored, overriding
                // any built-in key with the same name.
                if (pageLoadKos != null && pageLoadKos.isNotEmpty()) {
                    for ((key, value) in pageLoadKos) {
                        initParams[key] = JsScriptUtils.parseScriptValue(value)
                    }
                }

                // Unlike the newer branch, data is added only when it is non-empty.
                if (!TextUtils.isEmpty(data)) {
                    initParams["data"] = JsScriptUtils.parseScriptValue(data)
                }

                script = "(function() { if (window.MTJs) { if (!MTJs.initialized) { MTJs.initialized = true; console.debug('----MTJs dispatch init---'); MTJs.dispatchEvent('_init_', " +
                        GsonHolder.getGson().toJson(initParams) +
                        ");  return 2;} return 0; } else { return 1; }})()"

                val cost = System.currentTimeMillis() - startTime
                WebViewUtils.logDebug("CommonWebView", "duration $cost")
            }
            // The script runs on mCommonWebView, whichever branch built it.
            webView.evaluateJavascript(script, null)
        }


    }

    /**
     * Only hierarchical URIs with the mt-hogger-preview scheme and a non-empty file query are
     * served locally. The authority image selects the image path, and any other authority selects
     * the video path. Any exception is logged and falls back to the normal request, for example
     * when the file is missing.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        try {
            val uri = request.url
            if (!uri.isHierarchical) {
                return super.shouldInterceptRequest(view, request)
            }
            if ("mt-hogger-preview".equals(uri.scheme, ignoreCase = true)) {
                val fileName = uri.getQueryParameter("file")
                if (!TextUtils.isEmpty(fileName)) {
                    if ("image".equals(uri.authority, ignoreCase = true)) {
                        val response = shouldInterceptRequest(view.context, uri, fileName!!)
                        val responseHeaders = HashMap<String, String>()
                        // Only the app's own pages may read local data.
                        val origin = request.requestHeaders["Origin"]
                        // A CORS header is sent only when the request's Origin is whitelisted;
                        // otherwise the response has none.
                        if (origin != null && WebH5ModularUtils.isWhiteListUrl(origin)) responseHeaders["Access-Control-Allow-Origin"] = origin
                        response.responseHeaders = responseHeaders
                        return response
                    } else {
                        return getLocalVideoResponse(view.context, fileName!!, request.requestHeaders)
                    }
                }
            }
        } catch (e: Exception) {
            WebViewUtils.logTrace(TAG, e.toString())
        }

        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Requested width and height come from the query and default to -1. The image is downsampled
     * only when at least one of them is positive and the computed sample size is greater than 1.
     */
    private fun shouldInterceptRequest(context: Context, uri: Uri, fileName: String): WebResourceResponse {
        WebViewUtils.logDebug(TAG, "shouldInterceptRequest $uri")
        val width = string2Int(uri.getQueryParameter("width").orEmpty())
        val height = string2Int(uri.getQueryParameter("height").orEmpty())

        val extension = MimeTypeMap.getFileExtensionFromUrl(fileName)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        // Falls back to image/jpeg when the file extension has no known MIME type.
        val contentType = if (TextUtils.isEmpty(mimeType)) "image/jpeg" else mimeType

        WebViewUtils.logDebug(TAG, "shouldInterceptRequest mimeType $contentType, width $width, height $height")

        if (width > 0 || height > 0) {
            val options = BitmapFactory.Options()
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true
            openInputStream(context, fileName)?.use { BitmapFactory.decodeStream(it, null, options) }
            // For example, a 4000 by 3000 image with width=1000 and no height gives min(4000 /
            // 1000, 3000 / 1) = 4.
            val sampleSize = computeSampleSize(options.outWidth, options.outHeight, width, height)
            WebViewUtils.logDebug(TAG, "shouldInterceptRequest sampleSize $sampleSize")
            if (sampleSize > 1) {
                options.inJustDecodeBounds = false
                options.inSampleSize = sampleSize
                val bitmap = openInputStream(context, fileName)?.use { BitmapFactory.decodeStream(it, null, options) }
                if (bitmap != null) {
                    val bos = ByteArrayOutputStream()
                    // PNG output stays PNG; every other type is re-encoded as JPEG at quality 100.
                    if ("image/png" == contentType) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                    }
                    val array = bos.toByteArray()
                    WebViewUtils.logDebug(TAG, "shouldInterceptRequest bytes " + array.size)
                    val bis = ByteArrayInputStream(array)
                    return WebResourceResponse(contentType, "UTF-8", bis)
                }
            }
        }

        // Streams the file unchanged when no resize was asked for, when the sample size is 1 or
        // less, or when decoding failed.
        return WebResourceResponse(contentType, "UTF-8", openInputStream(context, fileName))
    }


    override fun onReceivedSslError(view: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
        // The default implementation cancels the load, and this override then only logs, so pages
        // with certificate errors do not load.
        super.onReceivedSslError(view, sslErrorHandler, sslError)

        // WebViewClient#onReceivedSslError，当前WebPage SSL证书有问题时的回调。 不可以简单的调用handler.proceed()来无视证书问题。

        WebViewUtils.logTrace(TAG, "call WebViewClient#onReceivedSslError; Current WebPage SSL has error. Don't ignore the problem by handler.proceed()")
    }

    /**
     * Always answers 206 Partial Content, from the requested start offset to the end of the file.
     * The FileInputStream cast gives access to the channel used for seeking.
     */
    private fun getLocalVideoResponse(context: Context, file: String, requestHeaders: Map<String, String>): WebResourceResponse? {
        val inputStream = openInputStream(context, file) as FileInputStream
        val contentType = if (file.startsWith("content")) {
            context.contentResolver.getType(Uri.parse(file))
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(file)
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
        }
        val mimeType = if (TextUtils.isEmpty(contentType)) "video/mp4" else contentType
        // The total length is taken from available() on the newly opened stream.
        val totalBytes = inputStream.available().toLong()
        var currentBytes: Long = 0
        // Only the start of the Range header is used. For example, with a 1000-byte file,
        // "bytes=500-" gives Content-Length 500 and Content-Range "bytes 500-999/1000". A missing
        // header starts at 0.
        val range = requestHeaders["Range"]
        try {
            if (!TextUtils.isEmpty(range)) {
                val rangeTxt = range!!.substring("bytes=".length)
                val values = rangeTxt.split("-")
                if (values.isNotEmpty()) {
                    currentBytes = values[0].toLong()
                }
            }
            if (currentBytes > 0) {
                inputStream.channel.position(currentBytes)
            }
        } catch (e: Exception) {
            // On a bad range or a failed seek, the stream is closed before rethrowing, and the
            // caller falls back to the normal request.
            inputStream.close()
            throw e
        }
        val responseHeaders = HashMap<String, String>()
        responseHeaders["Content-Length"] = (totalBytes - currentBytes).toString()
        val origin = requestHeaders["Origin"]
        if (origin != null && WebH5ModularUtils.isWhiteListUrl(origin)) responseHeaders["Access-Control-Allow-Origin"] = origin
        responseHeaders["Accept-Ranges"] = "bytes"
        responseHeaders["Content-Range"] = "bytes " + currentBytes + "-" +
                (totalBytes - 1) + "/" + totalBytes

        WebViewUtils.logDebug(TAG, "getLocalVideoResponse range " + range + ", " + totalBytes)
        WebViewUtils.logDebug(TAG, "getLocalVideoResponse responseHeaders $responseHeaders")

        // The open stream is handed to the WebView, which reads it from there.
        val response = WebResourceResponse(mimeType, "UTF-8", inputStream)
        response.setStatusCodeAndReasonPhrase(206, "Partial Content")
        response.responseHeaders = responseHeaders

        return response
    }

    /**
     * Strings starting with content are opened through the ContentResolver. Any other string is
     * resolved to a preview file, and FileInputStream throws if that file does not exist.
     */
    private fun openInputStream(context: Context, fileName: String): InputStream? {
        return if (fileName.startsWith("content")) {
            context.contentResolver.openInputStream(Uri.parse(fileName))
        } else FileInputStream(WebH5ModularUtils.getPreviewFile(context, fileName))
    }

    /**
     * Returns -1 for an empty or non-numeric value. For example, "300" gives 300 and "abc" gives
     * -1.
     */
    private fun string2Int(value: String): Int {
        if (TextUtils.isEmpty(value)) {
            return -1
        }

        try {
            return Integer.parseInt(value)
        } catch (e: Exception) {
        }

        return -1
    }

    /**
     * Looked up fresh on each access, so it follows whatever CommonWebView is currently set, and
     * is null when none is set.
     */
    private val webViewListener: WebViewCallback?
        get() = if (mCommonWebView != null) mCommonWebView!!.getCommonWebViewListener() else null

    private val mtCommandScriptListener: CommandScriptListener?
        get() = if (mCommonWebView != null) mCommonWebView!!.getMTCommandScriptListener() else null

    companion object {

        private const val TAG = "CommonWebViewClient"

        @JvmStatic
        fun dispatchProgressChanged(view: WebView, commonWebViewClient: CommonWebViewClient, value: String?) {
            commonWebViewClient.handleProgressChanged(view, value)
        }

        /**
         * The matching entry point for page-finish check results. It must be called exactly once
         * for each check started in onPageFinished, or the queue stops draining.
         */
        @JvmStatic
        fun dispatchPageFinished(commonWebViewClient: CommonWebViewClient, url: String, view: WebView, value: String?) {
            commonWebViewClient.handlePageFinished(url, view, value)
        }

        private fun computeSampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
            // Uses integer ratios and takes the smaller one. max(1, …) turns a missing request of
            // -1 into 1, which leaves that side unconstrained. If the bounds decode failed, a
            // negative width or height yields a value of 1 or less, so the file is served
            // unchanged.
            return Math.min(width / Math.max(1, reqWidth), height / Math.max(1, reqHeight))
        }
    }


}
