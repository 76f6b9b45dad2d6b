/*
 * Receives JSON requests from a web page, routes each one by its trimmed method name, and answers
 * with a single JSON message made of code, message and data. execute registers a RequestReceiver.
 * Its onReceiveValue runs dispatch and turns any thrown exception into an internal-error reply.
 * Each dispatch branch checks its params first and replies with an error before doing any work.
 * Navigation and sharing are handed to runnables posted on the activity's UI thread, while user
 * info, tracking and validation errors reply at once. callback builds every reply, and
 * resolveCallback lets UI-side code report later whether a native page opened.
 */
package web.bridge

import android.app.Activity
import android.net.Uri
import com.renvozo.library.account.db.DispatchRunnable
import com.renvozo.library.account.fragment.WebTaskRunnable
import com.renvozo.library.appcia.crash.core.MultiTaskRunnable
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.routing.Router
import com.renvozo.belrovio.foundation.routing.RouteResult
import com.renvozo.belrovio.foundation.web.WebDisplayMode
import com.renvozo.belrovio.foundation.web.WebHostRegistry
import com.renvozo.belrovio.foundation.web.bridge.BelrovioBridgeRequest
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.mtscript.JsScriptUtils
import account.AccountManager
import logging.PugLogger
import analytics.AnalyticsTracker
import java.net.URI
import java.util.Locale
import org.json.JSONObject

/**
 * Belrovio 的 JSBridge 脚本，按请求中的 method 分发处理，并以 code/message/data 回调结果。
 */
class BelrovioBridge(
    activity: Activity?,
    webView: CommonWebView,
    uri: Uri?
) : BaseCommandScript(activity, webView, uri) {

    /**
     * Callback that gets the request already typed as BelrovioBridgeRequest, using the class
     * passed to the base callback.
     */
    inner class RequestReceiver :
        BaseCommandScript.JsonParamCallback<BelrovioBridgeRequest>(BelrovioBridgeRequest::class.java) {
        override fun onReceiveValue(model: BelrovioBridgeRequest) {
            val req = model
            // Catching here means an exception anywhere in dispatch still sends the page an
            // INTERNAL_ERROR reply with empty data, so the page is not left without an answer.
            runCatching {
                dispatch(req)
            }.onFailure { throwable ->
                PugLogger.error(TAG, "[dispatch] JSBridge 请求处理失败", throwable)
                callback(
                    code = BridgeErrorCodes.INTERNAL_ERROR,
                    message = "客户端处理失败",
                    data = emptyMap()
                )
            }
        }
    }

    override fun execute(): Boolean {
        // Only registers the receiver; replies are sent later from dispatch or from
        // resolveCallback, not from execute itself.
        requestParams1(RequestReceiver())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * The method is trimmed before matching, so " openWebView " selects the openWebView branch; a
     * null or unknown method falls to the else branch.
     */
    private fun dispatch(req: BelrovioBridgeRequest) {
        val replyHost = webView
        when (req.method?.trim()) {
            "openPublish" -> {
                val params = req.params.orEmpty()
                val itemId = params["itemId"].asTrimmedString()
                // itemId must parse as a positive Long: "123" passes, while "0", "-5", "12a" and a
                // value too large for Long (toLongOrNull gives null) are all rejected.
                if (itemId.isNullOrBlank() || itemId.toLongOrNull()?.let { it > 0 } != true) {
                    callback(
                        code = BridgeErrorCodes.INVALID_PARAM,
                        message = activity.getString(R.string.creation_publish_id_incomplete),
                        data = emptyMap()
                    )
                    return
                }

                // imageUrl is used only when patternsUrl is missing or not a string. A blank
                // patternsUrl such as "  " trims to "", which is not null, so there is no fallback
                // and the check below rejects it.
                val patternsUrl = (params["patternsUrl"].asTrimmedString()
                    ?: params["imageUrl"].asTrimmedString())
                // A string that URI cannot parse becomes null here, so the host check below fails
                // and the request is rejected instead of throwing.
                val patternsUri = patternsUrl?.let { runCatching { URI(it) }.getOrNull() }
                val patternsScheme = patternsUri?.scheme?.lowercase(Locale.ROOT)
                if (patternsUrl.isNullOrBlank() ||
                    patternsUri?.host.isNullOrBlank() ||
                    (patternsScheme != "http" && patternsScheme != "https")
                ) {
                    callback(
                        code = BridgeErrorCodes.INVALID_PARAM,
                        message = "图片地址不合法，仅支持 HTTP/HTTPS",
                        data = emptyMap()
                    )
                    return
                }

                val routeUri = android.net.Uri.Builder()
                    .scheme("belrovio")
                    .authority("publish")
                    .appendQueryParameter("creationId", itemId)
                    .appendQueryParameter("patternsUri", patternsUrl)
                    .build()
                when (val result = Router.resolve(routeUri)) {
                    is RouteResult.RouteError -> {
                        callback(code = BridgeErrorCodes.INVALID_PARAM, message = result.message, data = emptyMap())
                    }
                    RouteResult.RouteUnsupported -> {
                        callback(code = BridgeErrorCodes.UNSUPPORTED_ROUTE, message = "不支持的路由", data = emptyMap())
                    }
                    is RouteResult.RouteSuccess -> {
                        // The host is looked up by this bridge's web view. Only a registered host
                        // that can go back gets the runnable. Otherwise the page gets a
                        // PUBLISH_OPENING reply and nothing is posted.
                        val host = WebHostRegistry.getHost(replyHost)
                        if (host != null && host.canGoBack()) {
                            activity.runOnUiThread(WebTaskRunnable(this@BelrovioBridge, 1, host, result))
                        } else {
                            callback(
                                BridgeErrorCodes.PUBLISH_OPENING,
                                activity.getString(R.string.creation_publish_opening),
                                emptyMap()
                            )
                        }
                    }
                }
            }
            "openWebView" -> {
                val params = req.params.orEmpty()
                val url = params["url"] as? String
                val uri = url?.let { runCatching { URI(it) }.getOrNull() }
                val scheme = uri?.scheme?.lowercase(Locale.ROOT)
                if (url.isNullOrBlank() || uri?.host.isNullOrBlank() || (scheme != "http" && scheme != "https")) {
                    callback(
                        code = BridgeErrorCodes.INVALID_PARAM,
                        message = "url 不合法，仅支持 HTTP/HTTPS",
                        data = emptyMap()
                    )
                    return
                }
                // 未传 displayMode 时使用默认模式；传了但无法识别时返回 null
                val displayMode = (params["displayMode"] as? String)
                    .let { value ->
                        if (value.isNullOrBlank()) {
                            WebDisplayMode.WITH_STATUS_BAR
                        } else {
                            // Matching against each entry's value is exact and case-sensitive.
                            WebDisplayMode.entries.firstOrNull { it.value == value }
                        }
                    }
                if (displayMode == null) {
                    callback(
                        code = BridgeErrorCodes.INVALID_PARAM,
                        message = "WebView 显示参数不合法",
                        data = emptyMap()
                    )
                    return
                }
                // url is known to be non-null here because of the isNullOrBlank check above. No
                // reply is sent from this branch once validation passes.
                activity.runOnUiThread(PresetWebTaskRunnable(this@BelrovioBridge, url, displayMode))
            }
            "closeWebView" -> {
                activity.runOnUiThread(CloseWebViewTaskRunnable(this@BelrovioBridge))
            }
            "openURLShare" -> {
                // A missing params map or a non-string url yields null. Only emptiness after
                // trimming is checked; there is no scheme or host check as in openWebView.
                val url = req.params
                    ?.get("url")
                    .asTrimmedString()

                if (url.isNullOrEmpty()) {
                    callback(
                        BridgeErrorCodes.INVALID_PARAM,
                        "缺少 url",
                        emptyMap()
                    )
                    return
                }

                activity.runOnUiThread(DispatchRunnable(3, this@BelrovioBridge, url))
            }
            "getUserInfo" -> {
                // A logged-out user still gets SUCCESS, with loggedIn false and an empty uid and
                // accessToken.
                val loggedIn = AccountManager.isLogin()
                val uid = if (loggedIn) AccountManager.getUserIdIfLoggedIn() else ""
                // Only the app's own hosts get the user's token.
                val accessToken = if (loggedIn && (!CommonWebView.isSecurityCheckEnabled() || isWhiteListHost())) AccountManager.getAccessToken() ?: "" else ""
                callback(
                    BridgeErrorCodes.SUCCESS,
                    "ok",
                    mapOf("loggedIn" to loggedIn, "uid" to uid, "accessToken" to accessToken)
                )
            }
            "downloadHDPattern" -> {
                val params = req.params.orEmpty()
                if (!AccountManager.isLogin()) {
                    callback(BridgeErrorCodes.INTERNAL_ERROR, "请先登录", mapOf("saved" to false))
                    return
                }
                // creationId wins over itemId. A blank creationId becomes null through takeIf, so
                // itemId is then used, which differs from the fallback rule in openPublish.
                val itemId = (params["creationId"] as? String)?.trim()?.takeIf { it.isNotEmpty() }
                    ?: (params["itemId"] as? String)?.trim()?.takeIf { it.isNotEmpty() }
                // Same positive-Long rule as openPublish: "42" passes, "0" fails.
                if (itemId.isNullOrBlank() || itemId.toLongOrNull()?.let { it > 0 } != true) {
                    callback(
                        BridgeErrorCodes.INVALID_PARAM,
                        "缺少合法的 itemId 或 creationId",
                        mapOf("saved" to false)
                    )
                    return
                }
                // 下载交给 WebView 宿主处理；宿主缺失、未处理或执行异常时回调失败。
                val host = WebHostRegistry.getHost(replyHost)
                // handled is true only when a host exists and handleExtras returns true. With no
                // host, null == true gives false. A thrown exception is logged and also gives
                // false. The whole params map is passed on, not just the chosen id.
                val handled = runCatching {
                    host?.handleExtras(params) { result -> callback(result.code, result.message, mapOf("saved" to result.saved)) } == true
                }.onFailure { throwable ->
                    PugLogger.error(TAG, "[downloadHDPattern] WebView 宿主执行失败", throwable)
                }.getOrDefault(false)
                // The failure reply here uses saved=false so the page always receives the same
                // data shape as the host's own reply.
                if (!handled) {
                    callback(BridgeErrorCodes.INTERNAL_ERROR, "高清图纸下载失败", mapOf("saved" to false))
                }
            }
            "openNativePage" -> {
                val params = req.params.orEmpty()
                val url = params["url"] as? String

                // A missing or blank url gives a local RouteError without calling Router.
                // Otherwise Uri.parse accepts the string as is and Router decides.
                when (val result = if (url.isNullOrBlank()) RouteResult.RouteError("路由地址为空") else Router.resolve(Uri.parse(url))) {
                    is RouteResult.RouteError -> {
                        callback(code = BridgeErrorCodes.INVALID_PARAM, message = result.message, data = emptyMap())
                    }
                    RouteResult.RouteUnsupported -> {
                        callback(code = BridgeErrorCodes.UNSUPPORTED_ROUTE, message = "不支持的路由", data = emptyMap())
                    }
                    is RouteResult.RouteSuccess -> {
                        // No reply is sent from this branch on success.
                        activity.runOnUiThread(MultiTaskRunnable(2, this@BelrovioBridge, result))
                    }
                }
            }

            "trackEvent" -> {
                val params = req.params.orEmpty()

                val event = params["event"] as? String

                if (event.isNullOrBlank()) {
                    callback(
                        code = BridgeErrorCodes.INVALID_PARAM,
                        message = "缺少 event",
                        data = emptyMap()
                    )
                    return
                }

                // Attribute keys are converted with toString, so a key 1 becomes "1". A value that
                // is neither absent nor a map, such as a string or a list, is rejected.
                val properties = when (val raw = params["attributes"]) {
                    null -> emptyMap()
                    is Map<*, *> -> raw.entries.associate { it.key.toString() to it.value }
                    else -> {
                        callback(
                            code = BridgeErrorCodes.INVALID_PARAM,
                            message = "attributes 格式错误",
                            data = emptyMap()
                        )
                        return
                    }
                }

                // SUCCESS is sent only after track returns without throwing. A failure is logged
                // with the event name and answered with INTERNAL_ERROR.
                runCatching {
                    AnalyticsTracker.track("BelrovioBridge", event, properties)
                }.onSuccess {
                    callback(
                        code = BridgeErrorCodes.SUCCESS,
                        message = "ok",
                        data = emptyMap()
                    )
                }.onFailure { throwable ->
                    PugLogger.error(
                        TAG,
                        "[trackEvent] event=$event 上报失败",
                        throwable
                    )
                    callback(
                        code = BridgeErrorCodes.INTERNAL_ERROR,
                        message = "埋点上报失败",
                        data = emptyMap()
                    )
                }
            }
            else -> {
                // Covers both unknown method names and a missing method.
                callback(code = BridgeErrorCodes.UNSUPPORTED_METHOD, message = "不支持的方法", data = emptyMap())
            }
        }
    }

    /**
     * Every reply has exactly three keys. For a logged-out getUserInfo the payload is
     * {"code":0,"message":"ok","data":{"loggedIn":false,"uid":"","accessToken":""}}, and
     * emptyMap() becomes {}.
     */
    fun callback(code: Int, message: String, data: Map<String, Any?>) {
        val json = JSONObject().apply {
            put("code", code)
            put("message", message)
            put("data", JSONObject(data))
        }
        doJsPostMessage(JsScriptUtils.buildPostMessageScript(handlerCode, json.toString()))
    }

    /** Tells the page whether the native page it asked for opened: {"opened": true}, or code 5000. */
    fun resolveCallback(activity: Activity?, opened: Boolean) {
        // With a null activity nothing is posted and the page gets no reply. The reply is always
        // built on the UI thread.
        activity?.runOnUiThread {
            if (opened) {
                callback(BridgeErrorCodes.SUCCESS, "ok", mapOf("opened" to true))
            } else {
                callback(BridgeErrorCodes.INTERNAL_ERROR, "客户端页面打开失败", emptyMap())
            }
        }
    }

    /**
     * Only String values pass; a JSON number such as 123 gives null, so a numeric itemId fails the
     * openPublish check.
     */
    private fun Any?.asTrimmedString(): String? =
        (this as? String)?.trim()

    companion object {
        private const val TAG = "BelrovioBridge"
    }
}

/**
 * Values sent in the code field of replies; SUCCESS (0) is the value used for successful results.
 */
private object BridgeErrorCodes {
    const val SUCCESS = 0
    const val PUBLISH_OPENING = 5000
    const val INVALID_PARAM = 1001
    const val UNSUPPORTED_ROUTE = 1002
    const val UNSUPPORTED_METHOD = 1002
    const val INTERNAL_ERROR = 5000
}
