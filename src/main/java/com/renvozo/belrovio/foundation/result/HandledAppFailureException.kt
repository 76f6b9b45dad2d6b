/*
 * Wraps an AppFailure in an exception so unwrapOrThrow can raise it and captureAppResult can
 * recover the same failure.
 */
package com.renvozo.belrovio.foundation.result

/**
 * 携带 [AppFailure] 的受控异常。
 */
class HandledAppFailureException(val reason: AppFailure) : Exception(reason.toString()), AppFailureProvider {
    override fun toAppFailure(): AppFailure = reason
}
