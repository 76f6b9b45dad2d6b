/*
 * Wraps a result callback so each outcome is first logged through RequestStateLog with the given
 * auth state and endpoint, then passed on unchanged; isActive mirrors the wrapped callback.
 */
package com.renvozo.library.talnenix.core

import com.renvozo.library.talnenix.TalneNix
import api.model.ErrorData

/**
 * Logs auth_state and endpoint with each result, then forwards to the wrapped callback.
 */
class AuthStateCallback<T>(private val authState: String?,
                        private val endpoint: String?,
                        private val callback: TalneNix.ResultCallback<T>):TalneNix.ResultCallback<T> {
    override fun onFailure(e: ErrorData) {
        val errorCode = e.errorCode
        // A null message is logged as an empty string, but the original ErrorData is forwarded.
        val msg = e.message ?: ""
        RequestStateLog.log("auth_state", authState, "endpoint", endpoint, "error_code", errorCode,
            "error_message", msg)
        callback.onFailure(e)
    }

    override fun onSuccess(data: T) {
        // The cache_key logged here is the fixed "product_list" whatever T is.
        RequestStateLog.log("auth_state", authState, "endpoint", endpoint, "cache_key", "product_list")
        callback.onSuccess(data)
    }

    override fun isActive(): Boolean {
        return callback.isActive()
    }
}
