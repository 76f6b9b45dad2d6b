/*
 * Holds a success value or an AppFailure. Failure uses Nothing, so it fits any AppResult<T>.
 */
package com.renvozo.belrovio.foundation.result

/**
 * App 内标准结果模型：成功值或失败原因。
 */
sealed class AppResult<out T> {
    data class Success<out T>(val value: T) : AppResult<T>()
    data class Failure(val reason: AppFailure) : AppResult<Nothing>()
}
