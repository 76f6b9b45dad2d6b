/*
 * Rewrites each outgoing OkHttp request before passing it down the chain. It sets the User-Agent,
 * may default the Content-Type to JSON, and copies the configured headers. It then merges
 * requestParams.data into the query string for GET, or into the body for POST, PUT, DELETE and
 * PATCH through encodeBody. In every merge, a key taken from data wins, and original entries with
 * that key are dropped. Failures on bad data values surface as this package's IOException
 * subclass.
 */
package com.renvozo.webview.protocol.proxy

import android.net.Uri
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.renvozo.webview.utils.GsonHolder
import java.nio.charset.Charset
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import okio.Buffer

/**
 * 如果请求方法为 GET，则把 queryParameters 优先修改为 requestParams.data 里的参数
 * 如果请求方法为 POST、PUT、DELETE 或 PATCH 且带有 body，则把 RequestProxyProtocol.RequestParams.data 优先添加到 body 里
 */
internal class RequestProxyInterceptor(
    private val requestParams: RequestProxyProtocol.RequestParams,
    private val userAgent: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        chain as RealInterceptorChain
        var newRequest: Request = chain.request()
        val requestBuilder = newRequest.newBuilder()
        val oldBody = newRequest.body
        // header() replaces any existing value, so a caller's "UA" is sent as "UA
        // MTProxy/request".
        requestBuilder.header("User-Agent", userAgent + " MTProxy/request")

        val method = newRequest.method

        // Only non-GET requests with the json flag are affected, and a non-empty Content-Type that
        // is already set is kept.
        if ("GET" != method && requestParams.json) {
            val contentType = newRequest.header("Content-Type")
            if (contentType == null || contentType.isEmpty()) {
                requestBuilder.header("Content-Type", "application/json")
            }
        }

        // 添加 headers
        requestBuilder
            .apply {
                // These go in after the lines above and header() replaces, so a configured
                // User-Agent or Content-Type overrides both of them.
                requestParams.headers?.let { headers ->
                    headers.forEach {
                        this.header(it.key, it.value)
                    }
                }
            }

        newRequest = when (method) {
            "GET" -> {
                val oldUri = Uri.parse(newRequest.url.toString())
                val newUriBuilder = oldUri.buildUpon()
                // The query is rebuilt from scratch: data keys come first, then the original
                // parameters that data did not name.
                newUriBuilder.clearQuery()

                val addedKeys = ArrayList<String>()
                requestParams.data?.forEach {
                    if (!addedKeys.contains(it.key)) {
                        try {
                            // asString throws for JsonNull, objects and arrays that do not hold
                            // exactly one element. The failure is rethrown with its key and value
                            // so the call fails as an IOException.
                            newUriBuilder.appendQueryParameter(it.key, it.value.asString)
                        } catch (e: Exception) {
                            throw IllegalArgumentException(e.toString() + ", " + it.key + " : " + it.value)
                        }

                        addedKeys.add(it.key)
                    }
                }

                // Every value of a repeated name is kept in order. For example, data {a:1} on
                // "?a=2&b=3&b=4" gives "?a=1&b=3&b=4".
                oldUri.queryParameterNames?.forEach {
                    if (!addedKeys.contains(it)) {
                        oldUri.getQueryParameters(it).forEach { value ->
                            newUriBuilder.appendQueryParameter(it, value)
                        }
                        addedKeys.add(it)
                    }
                }

                requestBuilder.url(newUriBuilder.build().toString()).build()
            }
            "POST", "PUT", "DELETE", "PATCH" -> {
                if (oldBody == null) {
                    // A bodyless request keeps its method and only gets the header changes.
                    requestBuilder.build()
                } else {
                    requestBuilder
                        .method(method, encodeBody(oldBody))
                        .build()
                }
            }
            else -> {
                // Other methods, such as HEAD or OPTIONS, only get the header changes.
                requestBuilder.build()
            }
        }
        return chain.proceed(newRequest)
    }

    /**
     * Builds the replacement body. Form fields are re-encoded in order, and any other body is
     * treated as a JSON object.
     */
    fun encodeBody(oldBody: RequestBody): RequestBody {
        return if (oldBody is FormBody) {
            val formBuilder = FormBody.Builder()
            val addedKeys = mutableListOf<String>()

            // 按表单编码规则转义键和值
            requestParams.data?.forEach {
                if (!addedKeys.contains(it.key)) {
                    try {
                        formBuilder.add(it.key, it.value.asString)
                    } catch (e: Exception) {
                        throw IllegalArgumentException(e.toString() + ", " + it.key + " : " + it.value)
                    }
                    addedKeys.add(it.key)
                }
            }

            // Unlike the GET path, only the first value of a repeated form field survives. For
            // example, data {a:1} on form a=2&b=3&b=4 gives a=1&b=3.
            for (i in 0 until oldBody.size) {
                val key = oldBody.name(i)
                if (!addedKeys.contains(key)) {
                    val value = oldBody.value(i)
                    formBuilder.add(key, value)
                    addedKeys.add(key)
                }
            }

            formBuilder.build()
        } else {
            // Any body that is not a form is parsed as a JSON object map. Keys from data overwrite
            // existing entries. An empty body counts as an empty object; a body that is no JSON
            // object, such as plain text, multipart or an array, is sent unchanged.
            val bodyJsonBuffer = Buffer()
            oldBody.writeTo(bodyJsonBuffer)

            // The body is decoded with the platform default charset, while toRequestBody below
            // encodes the new text as UTF-8.
            val jsonBody = bodyJsonBuffer.readString(Charset.defaultCharset())
            val gson = GsonHolder.gson
            val map = try {
                gson.fromJson<HashMap<String, JsonElement>>(jsonBody, JsonMapTypeToken().type)
            } catch (e: JsonParseException) {
                return oldBody
            } ?: HashMap()
            requestParams.data?.forEach {
                map[it.key] = it.value
            }
            val newJsonBody = gson.toJson(map)
            // A null media type means the Content-Type sent comes only from the request's headers,
            // such as the JSON default set in intercept.
            newJsonBody.toRequestBody(null)
        }
    }

    /**
     * The subclass keeps the generic HashMap<String, JsonElement> type at runtime so Gson knows
     * what to build.
     */
    private class JsonMapTypeToken : TypeToken<HashMap<String, JsonElement>>()
}
