/*
 * Sends an HTTP request on behalf of a web page and returns the result to it. execute checks the
 * page URL against a whitelist when security checks are on, then asks for the JSON parameters.
 * ParamsCallback parses them into RequestParams and passes them to request. request builds a fresh
 * OkHttp client for each call, using the shared in-memory cookie jar, the listeners' interceptors
 * and signing, and runs the call on the IO dispatcher in the view's scope. The outcome, or an
 * error code, is wrapped with the call's timings in ProxyResponse and sent back through
 * evaluateJavascript under the same handlerCode.
 */
package com.renvozo.webview.protocol.proxy

import android.app.Activity
import android.net.Uri
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.renvozo.library.httpsign.HttpSignInterceptor
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebH5ModularUtils
import com.renvozo.webview.utils.WebViewUtils
import com.renvozo.webview.utils.GsonHolder
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * 发送请求的协议
 */
class RequestProxyProtocol(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri) {

    /**
     * Cookie 存储
     */
    class MemoryCookieJar : CookieJar {
        private val cookies = mutableListOf<Cookie>()

        @Synchronized
        override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
            // Returns a new list of the stored cookies whose domain, path and secure rules match
            // url, so OkHttp never holds the internal list.
            val result = mutableListOf<Cookie>()
            for (cookie in cookies) {
                if (cookie.matches(url)) {
                    result.add(cookie)
                }
            }
            return result
        }

        @Synchronized
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Each incoming cookie replaces a stored one with equal name, domain, path, hostOnly,
            // httpOnly and secure, then is appended. Example: stored sid for example.com, path /,
            // secure, and an incoming sid with the same attributes leave one entry with the new
            // value. If they differ only in secure, both stay. The parameter shadows the field,
            // hence this.cookies.
            cookies.forEach { cookie1 ->
                var tmp: Cookie? = null
                for (cookie2 in this.cookies) {
                    if (cookie1.name == cookie2.name &&
                        cookie1.domain == cookie2.domain &&
                        cookie1.path == cookie2.path &&
                        cookie1.hostOnly == cookie2.hostOnly &&
                        cookie1.httpOnly == cookie2.httpOnly &&
                        cookie1.secure == cookie2.secure
                    ) {
                        // Since every add first removes its match, the list never holds two
                        // cookies with the same key, so at most one is found here.
                        tmp = cookie2
                    }
                }
                if (tmp != null) {
                    this.cookies.remove(tmp)
                }
                this.cookies.add(cookie1)
            }
        }
    }

    /**
     * 上报 Ab Current List
     */
    private suspend fun reportAb(response: Response?) {
        // While the view is gone nothing is reported or logged.
        val webView = webView ?: return

        try {
            val abString = response?.header("Ab-Current-List")
            if (!abString.isNullOrEmpty()) {
                // Example: "101,205" gives [101, 205]. A piece that is not a plain integer, such
                // as " 205" or the empty piece after a trailing comma, throws
                // NumberFormatException. Then no ids are reported and only a warning is logged.
                val abIds = abString.split(",").map { it.toInt() }
                abTestingListener.enterABTestingCodes(webView.context, abIds.toIntArray())
            }
            // Logged even when the header is absent, showing null.
            WebViewUtils.logInfo("CommonWebView", "Ab-Current-List: $abString")
        } catch (e: Exception) {
            WebViewUtils.logWarning("CommonWebView", e.toString())
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * 执行协议
     */
    override fun execute(): Boolean {
        // With security checks on, a page outside the whitelist gets code 401001 and no request is
        // made. Every path returns true.
        if (CommonWebView.isSecurityCheckEnabled()) {
            // If the view is already gone, the command ends with no reply to the page.
            val webView = webView ?: return true

            if (!WebH5ModularUtils.isWhiteListUrl(webView.url)) {
                val response = WebViewResult(handlerCode, ResponseMeta(code = 401001, message = "Disagree Privacy Policy"))
                evaluateJavascript(response)
                return true
            }
        }

        requestParams(ParamsCallback())
        return true
    }

    /**
     * Errors raised while request sets up the client, before its coroutine starts, are answered
     * with 400. JSON that Gson cannot parse is answered with 422 and carries the raw string as
     * params.
     */
    private inner class ParamsCallback : JsonParamCallback<RequestParams>(RequestParams::class.java) {

        override fun onReceiveValue(params: RequestParams) {
            try {
                request(params)
            } catch (e: Exception) {
                val response = WebViewResult(
                    handlerCode, ResponseMeta(code = 400, message = e.toString(), params = params)
                )
                evaluateJavascript(response)
            }
        }

        override fun notify(params: String) {
            // onReceiveValue catches its own exceptions, so this catch sees only failures from
            // parsing and handing over the value.
            try {
                val requestParams = GsonHolder.gson.fromJson(params, RequestParams::class.java)
                onReceiveValue(requestParams)
            } catch (e: Exception) {
                val resultMeta =
                    WebViewResult(handlerCode, ResponseMeta(code = 422, message = e.toString(), params = params))
                evaluateJavascript(resultMeta)
            }
        }
    }

    /**
     * 进行请求
     *
     * @param params 请求参数
     */
    fun request(params: RequestParams) {
        // Without a view there is no scope to run in and no page to answer, so the command is
        // dropped without a reply.
        val webView = webView ?: return

        // A new client is built for each request so the timeouts and RequestProxyInterceptor can
        // carry this request's params. Only the cookie jar and RequestMetricsListener are shared.
        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.eventListener(RequestMetricsListener)
        httpClientBuilder.cookieJar(cookieJar)
        // All four limits use params.timeout in milliseconds, 20000 by default. An expired call
        // timeout surfaces as InterruptedIOException, mapped to 408 below.
        httpClientBuilder.callTimeout(params.timeout, TimeUnit.MILLISECONDS)
        httpClientBuilder.connectTimeout(params.timeout, TimeUnit.MILLISECONDS)
        httpClientBuilder.readTimeout(params.timeout, TimeUnit.MILLISECONDS)
        httpClientBuilder.writeTimeout(params.timeout, TimeUnit.MILLISECONDS)

        // Application interceptors run in the order added: the page listener's, the app's,
        // RequestProxyInterceptor, then HttpSignInterceptor last, so signing sees the request as
        // the others left it.
        mCommandScriptListener?.requestInterceptors?.forEach { interceptor ->
            httpClientBuilder.addInterceptor(interceptor)
        }

        // An item that is not an Interceptor fails this cast with ClassCastException, which
        // ParamsCallback answers with 400.
        appCommandScriptListener.getRequestInterceptors().forEach { interceptor ->
            httpClientBuilder.addInterceptor(interceptor as Interceptor)
        }

        httpClientBuilder.addInterceptor(RequestProxyInterceptor(params, webView.settings.userAgentString))

        val httpSignInterceptor = HttpSignInterceptor(
            webView.context.applicationContext,
            appCommandScriptListener.getUserAgent()
        )
        httpClientBuilder.addInterceptor(httpSignInterceptor)

        val okClient = httpClientBuilder.build()
        val responseType = params.responseType

        // buildRequest runs inside the coroutine, so its failure is answered with 422 and the
        // launch ends before any call is made.
        webView.getViewScope().launch(Dispatchers.IO) {
            val request = try {
                buildRequest(params)
            } catch (e: Exception) {
                evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(code = 422, message = e.toString(), params = params)))
                return@launch
            }
            val responseCall = okClient.newCall(request)
            var responseMeta: ResponseMeta
            var proxyResponse: ProxyResponse

            try {
                // Bridges OkHttp's enqueue callback into the coroutine. onFailure resumes with the
                // IOException, which the catch blocks below map to a code.
                val response = suspendCancellableCoroutine<Response> { continuation ->
                    responseCall.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            continuation.resumeWithException(e)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            continuation.resume(response)
                        }
                    })
                }
                // The meta carries only params here. The HTTP status, even 4xx or 5xx, goes into
                // ProxyResponse.statusCode.
                responseMeta = ResponseMeta(params = params)
                // The body is read inside ProxyResponse's init, still within this try, so a failed
                // or timed-out read is also mapped by the catch blocks.
                proxyResponse = ProxyResponse(
                    response,
                    responseType,
                    RequestMetricsListener.removeTimings(responseCall)
                )

                // Runs after the body is read and handles its own errors, so it cannot change the
                // reply.
                reportAb(response)
            } catch (e: IllegalArgumentException) {
                responseMeta = ResponseMeta(code = 422, message = e.toString(), params = params)
                // Failed calls still return the timings, with data, statusCode, header and cookies
                // left null.
                proxyResponse = ProxyResponse(null, responseType, RequestMetricsListener.removeTimings(responseCall))
            } catch (e: UnknownHostException) {
                // Order matters: UnknownHostException, ConnectException (503) and
                // InterruptedIOException (408) are IOExceptions and must precede the generic
                // Exception (400).
                responseMeta = ResponseMeta(code = 503, message = e.toString(), params = params)
                proxyResponse = ProxyResponse(null, responseType, RequestMetricsListener.removeTimings(responseCall))
            } catch (e: ConnectException) {
                responseMeta = ResponseMeta(code = 503, message = e.toString(), params = params)
                proxyResponse = ProxyResponse(null, responseType, RequestMetricsListener.removeTimings(responseCall))
            } catch (e: InterruptedIOException) {
                responseMeta = ResponseMeta(code = 408, message = e.toString(), params = params)
                proxyResponse = ProxyResponse(null, responseType, RequestMetricsListener.removeTimings(responseCall))
            } catch (e: Exception) {
                responseMeta = ResponseMeta(code = 400, message = e.toString(), params = params)
                proxyResponse = ProxyResponse(null, responseType, RequestMetricsListener.removeTimings(responseCall))
            }

            // Every path past buildRequest ends in exactly one reply here.
            val resultMeta = WebViewResult(handlerCode, responseMeta, proxyResponse)
            evaluateJavascript(resultMeta)
        }
    }

    /**
     * 构建请求
     */
    private fun buildRequest(params: RequestParams): Request {
        val requestBuilder = Request.Builder()
        // Identity headers are added only for non-empty values; a null or empty result leaves the
        // header out.
        val gnumToken = eventListener.getGnumToken()
        if (!gnumToken.isNullOrEmpty()) {
            requestBuilder.header("Gnum-Token", gnumToken)
        }
        val gid = eventListener.getGid()
        if (!gid.isNullOrEmpty()) {
            requestBuilder.header("X-Origin-Gnum", gid)
        }
        // An invalid or non-HTTP(S) url makes OkHttp throw IllegalArgumentException, which the
        // caller answers with 422.
        requestBuilder.url(params.url)
        // Methods match case-sensitively. Any other value, such as "get" or "HEAD", leaves the
        // builder's default GET.
        when (params.method) {
            "GET" -> requestBuilder.method("GET", null)
            "POST" -> requestBuilder.method("POST", buildRequestBody(params))
            "PUT" -> requestBuilder.method("PUT", buildRequestBody(params))
            "DELETE" -> requestBuilder.method("DELETE", buildRequestBody(params))
            "PATCH" -> requestBuilder.method("PATCH", buildRequestBody(params))
        }
        return requestBuilder.build()
    }

    /**
     * 请求参数类
     */
    class RequestParams : UnProguard {
        /**
         * 请求的地址
         */
        @SerializedName("url")
        var url = ""

        /**
         * 设置请求的header
         */
        @SerializedName("header")
        var headers: Map<String, String>? = null

        /**
         * 请求的参数
         */
        @SerializedName("data")
        var data: Map<String, JsonElement>? = null

        /**
         * 垮域请求超时时间
         */
        @SerializedName("timeout")
        var timeout = 20000L

        /**
         * HTTP 请求方法
         */
        @SerializedName("method")
        var method = "GET"

        /**
         * 响应的类型
         */
        @SerializedName("responseType")
        var responseType: String? = null

        /**
         * 客户端接口签名配置字段
         */
        @SerializedName("verifyFields")
        var verifyFields: Array<String>? = null

        /**
         * True unless some header value is exactly application/x-www-form-urlencoded; null headers
         * count as JSON. Example: "application/x-www-form-urlencoded; charset=utf-8" still yields
         * true, since containsValue compares whole strings.
         */
        val json: Boolean
            get() = !(headers?.containsValue("application/x-www-form-urlencoded") ?: false)
    }

    /**
     * 响应参数类
     */
    class ProxyResponse(response: Response?, responseType: String?, timings: RequestMetricsListener.Timings?) {

        /**
         * 开发者服务器返回的数据
         */
        @SerializedName("data")
        private var data: Any? = null

        /**
         * 开发者服务器返回的 HTTP Response.statusCode
         */
        @SerializedName("statusCode")
        private var statusCode: Int? = null

        /**
         * 开发者服务器返回的 HTTP Response.header
         */
        @SerializedName("header")
        private var header: Map<String, String>? = null

        /**
         * 开发者服务器返回的 cookies，格式为字符串数组
         */
        @SerializedName("cookies")
        private var cookies: List<String>? = null

        /**
         * 开发者服务器返回的性能记录
         */
        @SerializedName("profile")
        private var profile: RequestMetricsListener.Timings? = null

        /**
         * With a null response only profile is set, and the other fields stay null. data is a
         * ByteArray for responseType arrayBuffer and text otherwise. Either call reads the whole
         * body and closes it.
         */
        init {
            this.profile = timings

            this.data = if (responseType == "arrayBuffer") {
                response?.body?.bytes()
            } else {
                response?.body?.string()
            }
            statusCode = response?.code
            response?.headers?.apply {
                val cookiesList = mutableListOf<String>()
                this@ProxyResponse.header = HashMap()
                // Set-Cookie values are collected separately so that every cookie is kept. Other
                // names go into header, where a repeated name keeps only its last value.
                for (i in 0 until this.size) {
                    if ("Set-Cookie" == this.name(i)) {
                        cookiesList.add(this.value(i))
                    } else {
                        (header as HashMap)[this.name(i)] = this.value(i)
                    }
                }
                cookies = cookiesList
            }
        }
    }

    // 请求数据处理
    private fun buildRequestBody(params: RequestParams): RequestBody {
        // params.json picks the body kind: a Gson-encoded empty map with no media type, or a form
        // body with no fields.
        if (params.json) {
            return GsonHolder.gson.toJson(emptyMap<String, Any>()).toRequestBody(null)
        }

        val formBody = FormBody.Builder()
        return formBody.build()
    }

    companion object {
        /**
         * One jar for all instances, so cookies persist across requests and pages until the
         * process ends.
         */
        val cookieJar = MemoryCookieJar()
    }
}
