package com.renvozo.belrovio.foundation.result

/**
 * 以 [message] 抛出 [IllegalStateException]。
 */
fun throwInvalidState(message: String) {
    // error() throws IllegalStateException, which captureAppResult maps to InvalidState.
    error(message)
}

/**
 * 成功时返回值，失败时抛出 [HandledAppFailureException]。
 */
fun <T> AppResult<T>.unwrapOrThrow(): T = when (this) {
    is AppResult.Success -> value
    is AppResult.Failure -> throw HandledAppFailureException(reason)
}

/**
 * 返回失败中携带的非空白消息文本，没有则为 null。
 */
fun AppFailure.messageOf(): String? = when (this) {
    is AppFailure.Server -> message.takeUnless { it.isNullOrBlank() }
    is AppFailure.InvalidInput -> message.takeIf { it.isNotBlank() }
    is AppFailure.InvalidState -> message.takeIf { it.isNotBlank() }
    is AppFailure.Unavailable -> message.takeIf { it.isNotBlank() }
    // Unexpected yields null even though it carries a message, so raw exception text is never
    // returned here.
    AppFailure.InsufficientPoints,
    AppFailure.InvalidResponse,
    AppFailure.Network,
    AppFailure.Unauthorized,
    is AppFailure.Unexpected -> null
}

/**
 * The helpers above as one object, for callers (Kotlin and Java) that name them through it.
 */
object AppResultHelpers {
    @JvmStatic
    fun <T> unwrapOrThrow(result: AppResult<T>): T = result.unwrapOrThrow()

    /** Throws [HandledAppFailureException] for a failure and ignores a success's value. */
    @JvmStatic
    fun throwIfFailure(result: AppResult<*>) {
        result.unwrapOrThrow()
    }

    @JvmStatic
    fun messageOf(failure: AppFailure): String? = failure.messageOf()

    /** Throws [IllegalStateException] with [message], which captureAppResult maps to InvalidState. */
    @JvmStatic
    fun fail(message: String): Nothing = error(message)
}
