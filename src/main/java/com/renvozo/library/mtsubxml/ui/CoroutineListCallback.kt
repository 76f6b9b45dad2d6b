/*
 * Bridges an ApiCallback to a suspended coroutine: success resumes it with the banner list, and an
 * error resumes it with null, so the caller sees a failed request as a null result.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ErrorData
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CoroutineListCallback(private val continuation: Continuation<List<LanveBexBanner>?>) : ApiCallback<List<LanveBexBanner>> {

    override fun onStart() {
        // 无需处理
    }

    override fun onSuccess(request: List<LanveBexBanner>) {
        // A Continuation may be resumed only once, so a second success or error call on the same
        // instance would throw IllegalStateException.
        continuation.resume(request)
    }

    override fun onError(error: ErrorData) {
        // 失败时以 null 恢复
        continuation.resume(null)
    }
}
