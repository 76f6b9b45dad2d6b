package app.network

import androidx.appcompat.app.l
import app.interceptor.AbTestInterceptor
import app.interceptor.BreakpointResumeInterceptor
import app.interceptor.RouteLogInterceptor
import app.interceptor.TimingInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

class ApiClient {
    @JvmField
    val client: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        builder.b(10_000, TimeUnit.MILLISECONDS)
        builder.d(10_000, TimeUnit.MILLISECONDS)
        builder.e(10_000, TimeUnit.MILLISECONDS)
        builder.h = true
        builder.i = true
        builder.f = true
        val timingInterceptor = TimingInterceptor()
        val breakpointInterceptor = BreakpointResumeInterceptor()
        val routeLogInterceptor = RouteLogInterceptor()
        val abTestInterceptor = AbTestInterceptor()
        // These three are registered through builder.a in this order. routeLogInterceptor goes
        // into the separate builder.d list instead.
        builder.a(abTestInterceptor)
        builder.a(timingInterceptor)
        builder.a(breakpointInterceptor)
        builder.d.add(routeLogInterceptor)
        client = OkHttpClient(builder)
    }

    @Throws(Exception::class)
    fun execute(requestParams: RequestParams): l {
        val method = requestParams.method
        val builder = requestParams.requestBuilder
        val queryParams = requestParams.queryParams
        val finalUrl = if (queryParams.isNotEmpty()) {
            val baseUrl = requestParams.url
            // If the URL does not parse, the raw url is sent and queryParams are dropped.
            val parsedUrl = try {
                val urlBuilder = HttpUrl.Builder()
                urlBuilder.d(null, baseUrl)
                urlBuilder.b()
            } catch (e: IllegalArgumentException) {
                null
            }

            if (parsedUrl == null) {
                requestParams.url
            } else {
                val newUrlBuilder = parsedUrl.f()
                // ConcurrentHashMap iteration has no fixed order, so the order of the appended
                // query parameters is unspecified.
                for ((key, value) in queryParams) {
                    newUrlBuilder.a(key, value)
                }
                newUrlBuilder.b().i
            }
        } else {
            requestParams.url
        }

        builder.f(finalUrl)

        val headers = requestParams.headers
        // Names and values alternate in the array, e.g. 2 headers fill 4 slots.
        val headersArray = arrayOfNulls<String>(headers.size * 2)
        var index = 0

        for ((key, value) in headers) {
            // Trimming happens before both checks and storage, so only trimmed pairs reach the
            // request.
            val trimmedKey = key.trim()
            val trimmedValue = value.trim()

            Headers.Companion.a(trimmedKey)
            Headers.Companion.b(trimmedValue, trimmedKey)

            headersArray[index++] = trimmedKey
            headersArray[index++] = trimmedValue
        }

        val headersBuilder = Headers.Builder()
        headersBuilder.a.addAll(headersArray as Array<String>)
        builder.c = headersBuilder

        // GET goes through builder.b() without calling buildRequest. POST always calls
        // buildRequest, which attaches an empty body when nothing was added. Any other method, or
        // none, is decided by whether a body exists.
        val request = when {
            method != null && method.trim { it <= ' ' }.equals("GET", ignoreCase = true) -> {
                builder.b()
            }

            method != null && method.trim { it <= ' ' }.equals("POST", ignoreCase = true) -> {
                requestParams.buildRequest()
            }

            method != null -> {
                if (requestParams.hasNoBody()) {
                    builder.b()
                } else {
                    requestParams.buildRequest()
                }
            }

            requestParams.hasNoBody() -> {
                builder.b()
            }

            else -> {
                requestParams.buildRequest()
            }
        }

        val call = client.a(request)
        val response = call.o()
        val result = l(0)
        result.a = response
        return result
    }

    companion object {
        @Volatile
        @JvmField
        var instance: ApiClient? = null

        @JvmStatic
        fun getInstance(): ApiClient? {
            // Double-checked locking: @Volatile makes an instance written inside the lock visible
            // to threads that take the unlocked path.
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
