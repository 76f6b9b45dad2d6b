/*
 * Bridges the callback-based banner API to a suspending coroutine: success resumes with the banner
 * list and any error resumes with null, so errors reach the caller as null rather than as an
 * exception.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import api.model.ErrorData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ContinuationCallback(
    private val continuation: Continuation<List<LanveBexBanner>?>,
) : ApiCallback<List<LanveBexBanner>> {
    override fun onStart() {
    }

    override fun onSuccess(request: List<LanveBexBanner>) {
        continuation.resume(request)
    }

    override fun onError(error: ErrorData) {
        continuation.resume(null)
    }
}
