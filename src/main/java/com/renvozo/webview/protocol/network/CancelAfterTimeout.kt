/*
 * Suspends for the model's timeout in milliseconds, then cancels the call, unless the coroutine
 * itself is cancelled first.
 */
package com.renvozo.webview.protocol.network

import com.renvozo.webview.protocol.UploadFileProtocol
import kotlinx.coroutines.delay
import okhttp3.Call

internal suspend fun cancelAfterTimeout(model: UploadFileProtocol.Data, newCall: Call) {
    delay(model.timeout)
    newCall.cancel()
}
