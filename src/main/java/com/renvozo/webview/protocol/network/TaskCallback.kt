/*
 * Tracks one upload task's latest state and fans it out to listeners. notifyProgress stores
 * status, uploaded bytes, HTTP code and response. It throttles in-progress updates by
 * params.timeInterval and drops listeners that return true. onComplete either delivers a result
 * directly or first forwards it to params.url through towThird on an IO coroutine, whose reply or
 * error then becomes the final notification. addListener replays the last stored state to a
 * newcomer, and cancel sends status 510 to every listener and clears them.
 */
package com.renvozo.webview.protocol.network

import com.renvozo.webview.utils.GsonHolder
import com.renvozo.webview.utils.WebViewUtils
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class TaskCallback(uploadFileParams: UploadFileParams) {

    val params = uploadFileParams
    private var status = 0
    private var uploadedBytes = 0L
    private var response: String? = null
    private var hasProgress = false
    private var lastNotifyTime = 0L
    private var cancelled = false
    val taskId = params.taskId

    /**
     * Each listener receives status, uploaded bytes, file length, HTTP code and response, and
     * returns true when it should be removed.
     */
    private val listeners = ArrayList<(Int, Long, Long, Int, String?) -> Boolean>()

    /**
     * 添加回调
     * @param isUnFinish 是否未完成，如果未完成，指定回调一直留住，后面会一直回调，直到任务结束，如果时已完成，则回调一次后就不管了
     */
    @Synchronized fun addListener(isUnFinish: Boolean, listener: UploadProgressCallback) {
        // A listener joining a finished task thus gets exactly one call with the last stored
        // state, or none if nothing was stored yet.
        if (hasProgress) { // 已经回调过进度，先回调
            listener.invoke(status, uploadedBytes, params.fileLength, httpCode, response)
        }
        if (isUnFinish) { // 只有未完成的才加入集合
            listeners.add(listener)
        }
    }

    /**
     * Starts at 200 and is overwritten by every notifyProgress; cancel reports whatever was stored
     * last.
     */
    var httpCode = 200
    @Synchronized fun cancel() {
        // The flag is read only at the start of towThird, so a forward already past that check
        // still runs and notifies.
        cancelled = true
        // 通知取消
        listeners.forEach {
            it.invoke(510, uploadedBytes, params.fileLength, httpCode, response)
        }
        listeners.clear()
    }

    @Synchronized fun notifyProgress(dataLength: Long, response: String?, status: Int, httpCode: Int) {
        this.status = status
        this.uploadedBytes = dataLength
        this.httpCode = httpCode
        this.response = response
        this.hasProgress = true
        // Only in-progress updates are throttled; the state is stored first so addListener can
        // replay it. With timeInterval 200 and the last delivery at 1000 ms, a call at 1150 ms is
        // held back and one at 1200 ms goes out. Completed and error statuses always pass.
        if (status == 0 && dataLength != params.fileLength) {
            if (System.currentTimeMillis() - lastNotifyTime < params.timeInterval) {
                return
            }
        }
        lastNotifyTime = System.currentTimeMillis()
        // Removals are gathered separately because removing from listeners inside forEach would
        // throw ConcurrentModificationException.
        val removeList = ArrayList<(Int, Long, Long, Int, String?) -> Boolean>()
        listeners.forEach {
            if (it.invoke(status, dataLength, params.fileLength, httpCode, response)) {
                removeList.add(it)
            }
        }
        listeners.removeAll(removeList)
    }

    fun onComplete(dataLength: Long, response: String?, status: Int, httpCode: Int) {
        // Status 0 with a response is a finished upload, status 0 without one is progress, and any
        // other status is passed on as an error.
        if (status == 0 && response != null) {
            if (params.url.isNullOrEmpty()) {
                notifyProgress(dataLength, response, status, httpCode)
            } else { // 上传到第三方
                // The forward blocks on execute, so it runs on Dispatchers.IO in GlobalScope;
                // listeners hear of completion only when it ends.
                GlobalScope.launch(Dispatchers.IO) {
                    towThird(this@TaskCallback, response, params)
                }
            }
        } else if (status == 0) { // 多次通知状态，需限制
            // Progress at the full length without a response is skipped; only the call carrying a
            // response reports completion.
            if (dataLength != params.fileLength) {
                notifyProgress(dataLength, null, status, httpCode)
            }
        } else {
            notifyProgress(dataLength, response, status, httpCode)
        }
    }

    private suspend fun towThird(
        taskCallback: TaskCallback,
        result: String,
        params: UploadFileParams
    ) {
        if (taskCallback.cancelled) {
            return
        }
        val requestBuilder = Request.Builder()
            .url(params.url!!)
        params.header?.forEach {
            if (it.value != null) {
                requestBuilder.addHeader(it.key, it.value)
            }
        }

        // The same pairs fill a map for JSON bodies and a form builder for form bodies. The upload
        // result is added under data: in the map it replaces any formData entry named data, while
        // the form body keeps both entries.
        val requestBodyData = HashMap<String, String>()
        val builder = FormBody.Builder()
        params.formData?.forEach {
            if (it.value != null) {
                requestBodyData[it.key] = it.value!!
                builder.add(it.key, it.value!!)
            }
        }
        requestBodyData["data"] = result
        builder.add("data", result)
        if (params.method == "POST") {
            val contentType = params.header?.get("Content-Type")
            // toRequestBody(null) gives the body no media type, so the caller's Content-Type
            // header alone describes it.
            if (contentType != null && contentType.contains("application/json")) {
                val json = GsonHolder.getGson().toJson(requestBodyData)
                val requestBody = json.toRequestBody(null)
                requestBuilder.method("POST", requestBody)
            } else {
                requestBuilder.method("POST", builder.build())
            }

        } else if (params.method == "PUT") {
            val json = GsonHolder.getGson().toJson(requestBodyData)
            val requestBody = json.toRequestBody(null)
            requestBuilder.method("PUT", requestBody)
        }

        try {
            //执行上传请求
            val clientBuilder = OkHttpClient.Builder()
            // A fresh client per forward, with one timeout in milliseconds for connect, read and
            // write; OkHttp treats 0 as no timeout.
            clientBuilder.connectTimeout(params.timeout, TimeUnit.MILLISECONDS)
            clientBuilder.readTimeout(params.timeout, TimeUnit.MILLISECONDS)
            clientBuilder.writeTimeout(params.timeout, TimeUnit.MILLISECONDS)
            val httpClient = clientBuilder.build()
            val httpResult = httpClient.newCall(requestBuilder.build()).execute()
            // Any HTTP reply, non-2xx included, is reported as status 0 with that code and the
            // reply body.
            taskCallback.notifyProgress(params.fileLength, httpResult.body?.string(), 0, httpResult.code)
        } catch (e: Exception) {
            WebViewUtils.logError("CommonWebView", e.toString(), e)
            // Failure reports status 400 and HTTP code 0, with the exception text appended to the
            // original upload result.
            taskCallback.notifyProgress(params.fileLength, result + e.toString(), 400, 0)
        }
    }
}
