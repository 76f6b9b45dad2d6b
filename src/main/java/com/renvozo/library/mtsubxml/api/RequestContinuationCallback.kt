/*
 * Resumes a coroutine with marketing module data, or with a RuntimeException holding the error
 * message, when used as an ApiCallback.
 */
package com.renvozo.library.mtsubxml.api

import api.model.ErrorData
import api.model.GetMarketingModuleData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class RequestContinuationCallback() : ApiCallback<GetMarketingModuleData> {
    // 初始值为null，构造函数时赋真实值
    private var continuation: Any? = null

    // 构造函数，默认初始化一个无功能的对象
    init {
        continuation = LinkedHashSet<Any>() // 初始化一个无功能的对象
    }

    constructor(continuation: Continuation<Any>): this() {
        this.continuation = continuation // 赋值真实的Continuation
    }

    /**
     * The field is cast on every callback, so only an instance built with the Continuation
     * constructor can deliver; the set placed there by init is not a Continuation.
     */
    override fun onSuccess(data: GetMarketingModuleData) {
        (continuation as Continuation<Any>).resume(data)
    }

    override fun onError(error: ErrorData) {
        (continuation as Continuation<Any>).resumeWithException(RuntimeException(error.message))
    }
}
