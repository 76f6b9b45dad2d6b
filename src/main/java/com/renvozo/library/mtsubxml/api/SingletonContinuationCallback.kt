/*
 * Provides one shared ApiCallback for product list requests whose single continuation field is
 * reused between calls: a caller stores its Continuation there before a request, and stores a
 * Context there before calling resolveChannel.
 */
package com.renvozo.library.mtsubxml.api

import android.content.Context
import api.model.ErrorData
import api.model.ProductListsData
import channel.ChannelHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SingletonContinuationCallback : ApiCallback<ProductListsData> {
    // Holds a Continuation for the callbacks, or a Context for resolveChannel()
    var continuation: Any? = null

    companion object {
        private var instance: SingletonContinuationCallback? = null

        /**
         * Creates the instance on the first call and returns that same object afterwards, so every
         * user shares one field.
         */
        fun getInstance(): SingletonContinuationCallback {
            if (instance == null) {
                instance = SingletonContinuationCallback()
            }
            return instance!!
        }
    }

    /**
     * Whatever the field holds when the result arrives receives it; null or a Context there makes
     * the cast throw.
     */
    override fun onSuccess(data: ProductListsData) {
        (continuation as Continuation<Any>).resume(data)
    }

    fun resolveChannel(): String = ChannelHelper.getChannel(continuation as Context?, null)

    override fun onError(error: ErrorData) {
        (continuation as Continuation<Any>).resumeWithException(RuntimeException(error.message))
    }
}
