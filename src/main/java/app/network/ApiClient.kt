/*
 * Sends blocking HTTP requests described by RequestParams through one shared OkHttpClient. init
 * builds the client once with 10-second connect, read and write timeouts, redirect following,
 * connection retry and four interceptors; getInstance hands out one lazily created instance.
 * execute appends query parameters to the URL, copies trimmed headers, then either builds a bare
 * request or calls RequestParams.buildRequest, and waits for the response. execute and
 * buildRequest both finish the same Request.Builder owned by RequestParams, so url and headers are
 * set here before any body is attached.
 */
package app.network

import app.interceptor.AbTestInterceptor
import app.interceptor.BreakpointResumeInterceptor
import app.interceptor.RouteLogInterceptor
import app.interceptor.TimingInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Response

class ApiClient {
    @JvmField
    val client: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10_000, TimeUnit.MILLISECONDS)
        builder.readTimeout(10_000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(10_000, TimeUnit.MILLISECONDS)
        builder.followRedirects(true)
        builder.followSslRedirects(true)
        // With this on, OkHttp may silently retry some connection-level failures, so one call can
        // reach the network more than once.
        builder.retryOnConnectionFailure(true)
        val timingInterceptor = TimingInterceptor()
        val breakpointInterceptor = BreakpointResumeInterceptor()
        val routeLogInterceptor = RouteLogInterceptor()
        val abTestInterceptor = AbTestInterceptor()
        // These three are application interceptors, in this order. routeLogInterceptor is a
        // network interceptor instead.
        builder.addInterceptor(abTestInterceptor)
        builder.addInterceptor(timingInterceptor)
        builder.addInterceptor(breakpointInterceptor)
        // As a network interceptor it sees each request actually sent, including redirect
        // follow-ups, while application interceptors see each call once.
        builder.addNetworkInterceptor(routeLogInterceptor)
        client = builder.build()
    }

    @Throws(Exception::class)
    fun execute(requestParams: RequestParams): Response {
        val method = requestParams.method
        val builder = requestParams.requestBuilder
        val queryParams = requestParams.queryParams
        // Query parameters are added only when the url parses as an HttpUrl. An unparsable url is
        // passed on unchanged and the parameters are dropped. Iteration follows ConcurrentHashMap
        // order, not insertion order.
        val finalUrl = if (queryParams.isNotEmpty()) {
            val baseUrl = requestParams.url
            val parsedUrl = baseUrl.toHttpUrlOrNull()

            if (parsedUrl == null) {
                requestParams.url
            } else {
                val newUrlBuilder = parsedUrl.newBuilder()
                for ((key, value) in queryParams) {
                    newUrlBuilder.addQueryParameter(key, value)
                }
                newUrlBuilder.build().toString()
            }
        } else {
            requestParams.url
        }

        // An empty url, which is what setUrl stores for invalid input, makes Request.Builder.url
        // throw IllegalArgumentException here, before any network work.
        builder.url(finalUrl)

        val headers = requestParams.headers
        val headersArray = arrayOfNulls<String>(headers.size * 2)
        var index = 0

        // Keys and values are trimmed before pairing, so " X-Id " mapped to " 7 " is sent as X-Id:
        // 7.
        for ((key, value) in headers) {
            val trimmedKey = key.trim()
            val trimmedValue = value.trim()

            headersArray[index++] = trimmedKey
            headersArray[index++] = trimmedValue
        }

        // headersOf checks each name and value.
        builder.headers(Headers.headersOf(*(headersArray as Array<String>)))

        // GET goes through builder.build() without calling buildRequest. POST always calls
        // buildRequest, which attaches an empty body when nothing was added. Any other method, or
        // none, is decided by whether a body exists.
        val request = when {
            // Matching trims and ignores case, so " get " counts as GET. builder.build() keeps the
            // builder's default method, GET.
            method != null && method.trim { it <= ' ' }.equals("GET", ignoreCase = true) -> {
                builder.build()
            }

            method != null && method.trim { it <= ' ' }.equals("POST", ignoreCase = true) -> {
                requestParams.buildRequest()
            }

            method != null -> {
                if (requestParams.hasNoBody()) {
                    builder.build()
                } else {
                    requestParams.buildRequest()
                }
            }

            requestParams.hasNoBody() -> {
                builder.build()
            }

            else -> {
                requestParams.buildRequest()
            }
        }

        // This blocks the calling thread. The caller owns the returned Response and must close it,
        // and network or interceptor failures surface as exceptions.
        return client.newCall(request).execute()
    }

    companion object {
        @Volatile
        @JvmField
        var instance: ApiClient? = null

        @JvmStatic
        fun getInstance(): ApiClient? {
            // The volatile field is read once into a local for the fast path. The lock is taken
            // only while no instance exists, and a second check inside it makes two racing threads
            // create just one client.
            val localInstance = instance
            if (localInstance == null) {
                synchronized(ApiClient::class.java) {
                    if (instance == null) {
                        instance = ApiClient()
                    }
                }
                return instance
            }
            return localInstance
        }
    }
}
