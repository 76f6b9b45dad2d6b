/*
 * Callback hooks for a request, each with an empty default body.
 */
package com.renvozo.library.mtsubxml.api

import api.model.ErrorData

interface ApiCallback<T> {
    fun onStart() {
    }

    fun onSuccess(data: T) {
    }

    fun onError(error: ErrorData) {
    }

    fun onFinish() {
    }
}
