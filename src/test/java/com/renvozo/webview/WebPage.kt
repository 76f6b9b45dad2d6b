package com.renvozo.webview

import android.content.ContextWrapper
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.AppContextHolder
import com.renvozo.webview.core.CommonWebView
import android.webkit.JsPromptResult
import java.lang.reflect.Proxy
import java.time.Duration
import org.json.JSONObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The application base class the web SDK reads its context from, while the app's own one is out. */
class WebTestApp : AppContextHolder()

/**
 * Plays the page's part for a CommonWebView under Robolectric, where no JavaScript runs: hands the
 * container protocol URLs as the WebView would, answers its MTJs.getParams request with the
 * page's parameters, and reads the scripts the container sends back.
 */
class WebPage(val webView: CommonWebView) {
    /** A page of its own at [pageUrl], in a plain activity. */
    constructor(pageUrl: String = "https://photo-lab.example/page.html") : this(open(pageUrl))

    val activity = generateSequence(webView.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<FragmentActivity>().first()
    private val shadow = shadowOf(webView)

    /**
     * Sends [url]; with [params], answers the container's MTJs.getParams(handler) with them: as the
     * value of its evaluateJavascript call, or through the prompt it loads as a javascript: URL.
     */
    fun call(url: String, params: String? = null) {
        val evaluated = shadow.lastEvaluatedJavascript
        val loaded = shadow.lastLoadedUrl
        webView.getCommonWebViewClient()!!.shouldOverrideUrlLoading(webView, url)
        idle()
        if (params == null) return
        val prompt = shadow.lastLoadedUrl.orEmpty()
        if (prompt != loaded && prompt.startsWith(PROMPT)) {
            val message = prompt.removePrefix("javascript:prompt('").substringBefore("'")
            shadow.webChromeClient.onJsPrompt(webView, webView.url, message, params, promptResult())
        } else {
            check(shadow.lastEvaluatedJavascript != evaluated && shadow.lastEvaluatedJavascript.startsWith("MTJs.getParams")) {
                "the container asked for no parameters"
            }
            shadow.lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(params))
        }
    }

    private fun promptResult(): JsPromptResult {
        val receiver = Class.forName("android.webkit.JsResult\$ResultReceiver")
        val proxy = Proxy.newProxyInstance(receiver.classLoader, arrayOf(receiver)) { _, _, _ -> null }
        return ReflectionHelpers.callConstructor(JsPromptResult::class.java, ClassParameter(receiver, proxy))
    }

    /** The reply the container posts to the page for [handler], waiting for background work. */
    fun reply(handler: String, timeoutMs: Long = 5000): JSONObject {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            val script = shadow.lastEvaluatedJavascript.orEmpty()
            if (script.startsWith(POST)) {
                val json = JSONObject(script.removePrefix(POST).removeSuffix(");"))
                if (json.optString("handler") == handler) return json
            }
            Thread.sleep(10)
        }
        throw AssertionError("no reply for handler $handler, last script: ${shadow.lastEvaluatedJavascript}")
    }

    companion object {
        private const val POST = "javascript:MTJs.postMessage("
        private const val PROMPT = "javascript:prompt('MTJs:commonJsExecute#"

        /**
         * Runs the main looper through the next frame: a window that asked for a layout holds plain
         * messages (the replies posted from other threads) behind its frame's barrier until then.
         */
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

        private fun open(pageUrl: String): CommonWebView {
            // Activities get their own display context, as on a device (the page asks for its size).
            System.setProperty("robolectric.createActivityContexts", "true")
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            return CommonWebView(activity).also {
                activity.setContentView(it)
                it.loadUrl(pageUrl)
            }
        }
    }
}
