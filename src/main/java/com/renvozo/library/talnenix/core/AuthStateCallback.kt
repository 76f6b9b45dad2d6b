package com.renvozo.library.talnenix.core

import com.renvozo.library.talnenix.TalneNix
import api.model.ErrorData

/**
 * Passes auth_state and endpoint with each result to d_2.a, then forwards to the wrapped callback.
 */
class AuthStateCallback(private val authState: String?,
                        private val endpoint: String?,
                        private val callback: TalneNix.ResultCallback<Any>):TalneNix.ResultCallback<Any> {
    override fun onFailure(e: ErrorData) {
        val errorCode = e.errorCode
        // A null message becomes "".
        val msg = e.message ?: ""
        androidx.collection.d_2.a("auth_state", authState, "endpoint", endpoint, "error_code", errorCode,
            "error_message", msg)
        callback.onFailure(e)
    }

    override fun onSuccess(data: Any) {
        androidx.collection.d_2.a("auth_state", authState, "endpoint", endpoint, "cache_key", "product_list")
        callback.onSuccess(data)
    }

    /**
     * Unlike the cache callbacks, this delegates to the wrapped callback.
     */
    override fun isActive(): Boolean {
        return callback.isActive()
    }
}
