/*
 * Helpers that turn OkHttp request parts into plain values for signing. They produce header and
 * query maps, the raw body bytes, and the URL path without its leading slash. Each map is built
 * from scratch per call, and when a name repeats, each helper keeps only one value.
 */
package com.renvozo.library.httpsign

import android.net.Uri
import java.io.IOException
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request
import okio.Buffer

/**
 * URL 工具类
 */
object UrlUtils {

    /**
     * 获取 Header Map
     */
    @JvmStatic
    fun optHeaderParamsMap(headers: Headers): Map<String, String> {
        val paramsMap = mutableMapOf<String, String>()
        // A name repeated in the headers keeps only its last value, and the keys keep their
        // original case.
        for (i in 0 until headers.size) {
            paramsMap[headers.name(i)] = headers.value(i)
        }
        return paramsMap
    }

    /**
     * 获取url Param
     */
    @JvmStatic
    fun optQueryParamsMap(requestUrl: HttpUrl): Map<String, String> {
        val paramsMap = mutableMapOf<String, String>()
        val names = requestUrl.queryParameterNames
        for (key in names) {
            // queryParameter returns the first value of a repeated name. A name without a value,
            // as in "?flag", gives null and is left out.
            val param = requestUrl.queryParameter(key)
            if (param != null) {
                paramsMap[key] = param
            }
        }
        return paramsMap
    }

    /**
     * 获取请求实体数据
     */
    @JvmStatic
    @Throws(IOException::class)
    fun optRequestBody(request: Request): ByteArray? {
        val requestBody = request.body
        if (requestBody != null) {
            val buffer = Buffer()
            // The whole body is serialized into memory here, so large bodies are fully buffered
            // before signing.
            requestBody.writeTo(buffer)
            val byteArray: ByteArray = buffer.readByteArray(buffer.size)
            return byteArray
        }
        return null
    }

    /**
     * 解析 URL Path
     */
    @JvmStatic
    fun parserURLPath(url: String): String {
        val urlPath = (Uri.parse(url).path) ?: return ""
        //如果含有 "/" 前缀 ,去除
        return if (urlPath.startsWith("/")) {
            urlPath.substring(1)
        } else {
            urlPath
        }
    }


}
