/*
 * Lets an exception give its own AppFailure, which captureAppResult returns instead of Unexpected.
 */
package com.renvozo.belrovio.foundation.result

/**
 * 异常可通过实现此接口自行提供对应的 [AppFailure]。
 */
interface AppFailureProvider {
    fun toAppFailure(): AppFailure
}
