/*
 * Adapts an OkHttp Callback so that a CancellableContinuation<Response> held in target resumes. A
 * failure resumes it with the IOException, and a response resumes it with the response, which is
 * closed if the continuation was cancelled. The no-argument constructor puts a LinkedHashSet in
 * target with mode 0 instead.
 */
package com.renvozo.library.mtsubxml.ui.banner

import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * OkHttp 回调适配器，将请求结果交给协程继续执行。
 *
 * 无参构造时 [target] 为一个集合，仅用于收集对象。
 */
class ContinuationCallback(val target: Any, val mode: Int) : Callback {

    constructor() : this(LinkedHashSet<Any?>(), 0)

    override fun onFailure(call: Call, e: IOException) {
        (target as CancellableContinuation<Response>).resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        (target as CancellableContinuation<Response>).resume(response) { _: Throwable -> response.close() }
    }

    override fun toString(): String {
        return when (mode) {
            // Mode 2 expects target to be a String and renders it as Phase('target').
            2 -> StringBuilder("Phase('").append(target as String).append("')").toString()
            else -> super.toString()
        }
    }
}
