/*
 * Bridges a TalneNix request into a suspended coroutine: the entrance category data resumes the
 * continuation, and a failure resumes it with a RuntimeException carrying only the error message,
 * so the suspending caller throws.
 */
package com.renvozo.library.mtsubxml.api

import api.model.EntranceCategoryConfigListByGroupData
import api.model.ErrorData
import com.renvozo.library.talnenix.TalneNix
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ContinuationResultCallback(val continuation: Continuation<Any>) :
    TalneNix.ResultCallback<EntranceCategoryConfigListByGroupData> {
    override fun isActive(): Boolean = false

    override fun onSuccess(data: EntranceCategoryConfigListByGroupData) {
        continuation.resume(data)
    }

    override fun onFailure(error: ErrorData) {
        // A Continuation may be resumed only once, so each instance serves a single request.
        continuation.resumeWithException(RuntimeException(error.message))
    }
}
