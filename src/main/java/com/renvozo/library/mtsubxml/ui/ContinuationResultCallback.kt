/*
 * Adapts an ApiCallback to a suspended coroutine: a successful response resumes it with the
 * product lists, and any error resumes it with null instead of throwing.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.ApiCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import api.model.ErrorData
import api.model.ProductListsData

class ContinuationResultCallback(
    private val continuation: Continuation<ProductListsData?>
) : ApiCallback<ProductListsData> {
    override fun onStart() {}

    override fun onSuccess(request: ProductListsData) {
        continuation.resume(request)
    }

    override fun onError(error: ErrorData) {
        continuation.resume(null)
    }

}
