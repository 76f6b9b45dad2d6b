/*
 * OkHttp interceptor that, when cloud control allows it, records each request and response
 * (headers plus a body snapshot) and reports them as one tracking event with the code, message,
 * method and duration. intercept checks a one-time static config flag and the cloud switch.
 * handleNetSpy then filters by a fixed URL blacklist and a host rule, records the request,
 * proceeds, checks the full URL again, records the response and reports. Failed calls are reported
 * with a fixed code and the stack trace, then rethrown.
 */
package com.renvozo.library.appcia.net

import android.os.SystemClock
import android.util.Base64
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.memory.utils.MtConstantUtil
import com.renvozo.library.appcia.net.cloud.NetCloudControlMgr
import com.renvozo.library.datafinder.MTDataFinder
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import org.json.JSONObject
import java.nio.charset.StandardCharsets

class NetSpyInterceptor : Interceptor {
    companion object {
        private const val TAG = "NSPI"

        private const val NET_CURL_COLLECT_EVENT = "appcia_curl_collect"
        /**
         * Reported in place of an HTTP status when the call throws, paired with
         * NET_THROW_EXCEPTION_MSG.
         */
        private const val NET_THROW_EXCEPTION = 666
        private const val NET_THROW_EXCEPTION_MSG = "Request Failed"

        /**
         * 固定黑名单，记录方法执行打点时的url地址，因为上报统计时会执行网络请求
         */
        private val sFixedForbidCollectUrl = HashSet<String>()

        /**
         * 采集的字符串大小阈值~100k
         */
        private const val NET_COLLECT_UN_STR_VALUE_LIMIT: Int = 100 * 1024

        /**
         * 统计方法配置是否准备好，不抛异常表示准备好，反之亦然
         */
        private val isCollectConfigReady: Boolean

        /**
         * Runs once when the class loads. If reading any of the four URLs throws,
         * isCollectConfigReady stays false and every request then passes through unrecorded.
         */
        init {
            var ready = true
            try {
                val config = Constants.uData
                sFixedForbidCollectUrl.add(config.plainUrl)
                sFixedForbidCollectUrl.add(config.tPlainUrl)
                sFixedForbidCollectUrl.add(config.dfPlainUrl)
                sFixedForbidCollectUrl.add(config.tDfPlainUrl)
            } catch (t: Throwable) {
                ready = false
            }

            isCollectConfigReady = ready
            if (AppCIALog.isEnableLog()) {
                AppCIALog.d1(
                    TAG, "config ready=" + isCollectConfigReady +
                            ", not-collect size=" + sFixedForbidCollectUrl.size
                )
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Both conditions must hold. The cloud switch is queried on every call, so it can change
        // at runtime, while the config flag cannot.
        if (isCollectConfigReady && NetCloudControlMgr.isNetSpyOpen()) {
            return handleNetSpy(chain)
        }
        return chain.proceed(chain.request())
    }

    private fun handleNetSpy(chain: Interceptor.Chain): Response {
        val startTime = SystemClock.elapsedRealtime()
        var request: Request = chain.request()
        val reqUrl: HttpUrl = request.url
        val reqUrlHost = reqUrl.host
        val reqUrlAll = reqUrl.toString()
        // This is an exact string match on the full URL, so a blacklisted URL with an extra query
        // parameter is still recorded.
        if (sFixedForbidCollectUrl.contains(reqUrlAll)) {
            return chain.proceed(request)
        }
        // 1。首先判断一下云控
        val enable = NetCloudControlMgr.handleDomain(reqUrlHost)
        // The first check uses only the host. A refused host skips recording, and the request goes
        // out unchanged.
        if (!enable) return chain.proceed(request)
        val reqMethod = request.method
        val reqJson = JSONObject()
        // The returned request is the one sent to proceed. recordReqData fills reqJson as a side
        // effect.
        request = recordReqData(request, reqJson)

        // Declared outside the try so the catch block can close a body obtained before a later
        // step threw.
        var response: Response? = null
        try {
            response = chain.proceed(request)
            val resCode = response.code
            // 2.在给出判断一次
            if (!NetCloudControlMgr.handleDomain(reqUrlAll)) {
                AppCIALog.d1(TAG, "cc not c s: " + reqUrlAll)
                return response
            }
            val resUrlAll = response.request.url.toString()
            val remsg = response.message
            val resJson = JSONObject()
            // result must be returned rather than response, because recording may have consumed
            // the original body source.
            val result = recordResData(response, resJson)
            // Measured after the response body was read, so the duration covers the download and
            // the recording, not just the time until headers arrive.
            val costMs = SystemClock.elapsedRealtime() - startTime
            if (AppCIALog.isEnableLog()) {
                AppCIALog.d1(TAG, "req_url=" + reqUrlAll)
            }
            // Numbers are sent as strings; for example, code 200 becomes "200" and a 350 ms call
            // gives duration "350".
            MTDataFinder.trackEvent(
                    MtConstantUtil.EVENT_TYPE, MtConstantUtil.EVENT_SOURCE,
                    NET_CURL_COLLECT_EVENT, 0,
                    EventParam.Param("req_url", reqUrlAll),
                    EventParam.Param("res_url", resUrlAll),
                    EventParam.Param("code", resCode.toString() + ""),
                    EventParam.Param("err_msg", remsg),
                    EventParam.Param("method", reqMethod),
                    EventParam.Param("duration", costMs.toString() + ""),
                    EventParam.Param("request", reqJson.toString()),
                    EventParam.Param("response", resJson.toString())
            )
            return result
        } catch (e: Throwable) {
            // Any Throwable from proceed, recording or reporting lands here. The event reuses the
            // request JSON and replaces the response with the exception's stack trace.
            val costMs = SystemClock.elapsedRealtime() - startTime
            if (AppCIALog.isEnableLog()) {
                AppCIALog.d1(TAG, "req_url=" + reqUrlAll)
            }
            MTDataFinder.trackEvent(
                    MtConstantUtil.EVENT_TYPE, MtConstantUtil.EVENT_SOURCE,
                    NET_CURL_COLLECT_EVENT, 0,
                    EventParam.Param("req_url", reqUrlAll),
                    EventParam.Param("res_url", ""),
                    EventParam.Param("code", NET_THROW_EXCEPTION.toString() + ""),
                    EventParam.Param("err_msg", NET_THROW_EXCEPTION_MSG),
                    EventParam.Param("method", reqMethod),
                    EventParam.Param("duration", costMs.toString() + ""),
                    EventParam.Param("request", reqJson.toString()),
                    EventParam.Param("response", recordExceptionResponse(e).toString())
            )
            // Closes the body if a response arrived before the failure, then rethrows so the
            // caller sees the original error.
            response?.body?.close()
            throw e
        }
    }

    private fun isTextContentType(type: String): Boolean {
        // A substring test on the Content-Type text. For example, "application/json;
        // charset=utf-8" counts as text, while a missing type arrives as "null" and does not.
        return (type.contains("json") || type.contains("text")
                || type.contains("application/x-www-form-urlencoded"))
    }

    private fun recordExceptionResponse(e: Throwable): JSONObject {
        // Uses the same Header/Body layout as recordResData, so the response field has one shape
        // for both successes and failures.
        val result = JSONObject()
        result.put("Header", JSONObject())
        val bodyData = JSONObject()
        bodyData.put("content-type", "null")
        bodyData.put("content-length", "0")
        bodyData.put("content", e.stackTraceToString())
        result.put("Body", bodyData)
        return result
    }

    private fun recordReqData(request: Request, reqData: JSONObject): Request {
        val headers = JSONObject()
        val headerSB = StringBuilder(32)
        val reqMethod = request.method
        // Each header name maps to its values joined by commas; for example, two Accept values a
        // and b become "a,b". The builder is cleared for each header, and the trailing comma is
        // trimmed.
        for (entry in request.headers.toMultimap()) {
            val key = entry.key
            headerSB.delete(0, headerSB.length)
            for (value in entry.value) {
                headerSB.append(value).append(",")
            }
            headerSB.deleteCharAt(headerSB.length - 1)
            headers.put(key, headerSB.toString())
        }
        reqData.put("Header", headers)
        // Without a body, only the headers are recorded and the request is returned as it is.
        val reqBody = request.body ?: return request
        val body = JSONObject()
        val bodyType = reqBody.contentType().toString()
        val bodyLength = reqBody.contentLength()
        body.put("content-type", bodyType)
        body.put("content-length", bodyLength.toString())
        var bodyStr: String
        var resultRequest: Request = request

        // Text bodies are copied whole, decoded as UTF-8 and cut to the first 102400 characters.
        // The cut counts characters, not bytes.
        if (isTextContentType(bodyType)) {
            val buffer = Buffer()
            reqBody.writeTo(buffer)
            bodyStr = buffer.readUtf8()
            if (bodyStr.length > NET_COLLECT_UN_STR_VALUE_LIMIT) {
                bodyStr = bodyStr.substring(0, NET_COLLECT_UN_STR_VALUE_LIMIT)
            }

            // Builds and returns a new request that carries the same body object.
            val requestBuilder = resultRequest.newBuilder()
            requestBuilder.method(reqMethod, reqBody)
            resultRequest = requestBuilder.build()
        } else if (bodyLength in 1..NET_COLLECT_UN_STR_VALUE_LIMIT) {
            val buffer = Buffer()
            reqBody.writeTo(buffer)
            bodyStr = Base64.encodeToString(buffer.readByteArray(), Base64.DEFAULT)
            val requestBuilder = resultRequest.newBuilder()
            requestBuilder.method(reqMethod, reqBody)
            resultRequest = requestBuilder.build()

        } else {
            // Any other body stores a note instead. A larger body gives the too-large text, and an
            // unknown length, which OkHttp reports as -1, gives "content-length is -1".
            bodyStr = if (bodyLength > 0) {
                "too large, not record"
            } else {
                "content-length is $bodyLength"
            }
        }
        body.put("content", bodyStr)
        reqData.put("Body", body)
        return resultRequest
    }

    private fun recordResData(response: Response, resData: JSONObject): Response {
        val headers = JSONObject()
        val headerSB = StringBuilder(32)
        for (entry in response.headers.toMultimap()) {
            val key = entry.key
            headerSB.delete(0, headerSB.length)
            for (value in entry.value) {
                headerSB.append(value).append(",")
            }
            headerSB.deleteCharAt(headerSB.length - 1)
            headers.put(key, headerSB.toString())
        }
        if (AppCIALog.isEnableLog()) {
            AppCIALog.d1(TAG, "res record header: " + headers.toString())
        }
        resData.put("Header", headers)
        val resBody = response.body ?: return response

        val body = JSONObject()
        val bodyType = resBody.contentType().toString()
        val bodyLength = resBody.contentLength()
        body.put("content-type", bodyType)
        body.put("content-length", bodyLength.toString())
        var bodyStr: String
        var resultResp: Response = response
        // The whole response body is read into memory, even when the recorded text is truncated
        // afterwards.
        if (isTextContentType(bodyType)) {
            val buffer = Buffer()
            val source: BufferedSource = resBody.source()
            source.readAll(buffer)
            val bytes = buffer.readByteArray()
            bodyStr = String(bytes, StandardCharsets.UTF_8)
            if (bodyStr.length > NET_COLLECT_UN_STR_VALUE_LIMIT) {
                bodyStr = bodyStr.substring(0, NET_COLLECT_UN_STR_VALUE_LIMIT)
            }

            AppCIALog.d1(TAG, "content size=" + bytes.size)
            // readAll consumed the source, so a new body built from the same bytes replaces it.
            // Its length is the real byte count, not the header value.
            val builder = response.newBuilder()
            val ad: ResponseBody = ResponseBody.create(
                resBody.contentType(), bytes.size.toLong(),
                Buffer().write(bytes)
            )
            builder.body(ad)
            resultResp = builder.build()
        } else if (bodyLength in 1..NET_COLLECT_UN_STR_VALUE_LIMIT) {
            val buffer = Buffer()
            val source = resBody.source()
            source.readAll(buffer)
            val bytes = buffer.readByteArray()
            bodyStr = Base64.encodeToString(bytes, Base64.DEFAULT)
            val builder = response.newBuilder()
            val ad = ResponseBody.create(
                resBody.contentType(), bytes.size.toLong(),
                Buffer().write(bytes)
            )
            builder.body(ad)
            resultResp = builder.build()
        } else {
            // Same fallback as the request side: a note is stored, and the original response is
            // returned unread.
            bodyStr = if (bodyLength > 0) {
                "too large, not record"
            } else {
                "content-length is $bodyLength"
            }
        }
        body.put("content", bodyStr)
        resData.put("Body", body)
        return resultResp
    }
}
