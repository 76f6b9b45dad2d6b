/*
 * Turns exceptions thrown by suspending work into AppResult values; Java sees this file as
 * AppResultKt. captureAppResult checks exception types in order. Remote API errors go through
 * mapRemoteException, argument errors become InvalidInput and state errors become InvalidState.
 * AppFailureProvider exceptions give their own failure, and anything else becomes a logged
 * Unexpected.
 */
@file:JvmName("AppResultKt")

package com.renvozo.belrovio.foundation.result

import com.renvozo.belrovio.foundation.network.RemoteApiException
import java.util.concurrent.CancellationException
import logging.BelrovioLogger

/**
 * 表示点数不足的服务端业务码。
 */
val knownServerCodes = setOf(200001, 200002)

/**
 * 将可能抛出的异步操作统一包装为 [AppResult]（数据边界）。
 */
suspend fun <T> captureAppResult(block: suspend () -> T): AppResult<T> {
    return try {
        AppResult.Success(block())
    } catch (cause: CancellationException) {
        // Cancellation is rethrown so coroutine cancellation keeps propagating instead of becoming
        // a Failure.
        throw cause
    } catch (cause: RemoteApiException) {
        AppResult.Failure(mapRemoteException(cause))
    } catch (cause: IllegalArgumentException) {
        AppResult.Failure(AppFailure.InvalidInput(cause.message.orEmpty()))
    } catch (cause: IllegalStateException) {
        // error() throws IllegalStateException, so AppResultHelpers.fail ends up here as
        // InvalidState.
        AppResult.Failure(AppFailure.InvalidState(cause.message.orEmpty()))
    } catch (cause: Exception) {
        (cause as? AppFailureProvider)?.toAppFailure()?.let { failure -> return AppResult.Failure(failure) }
        // This is reached only for exceptions that are not AppFailureProviders. A
        // HandledAppFailureException returns its wrapped reason above and is not logged.
        BelrovioLogger.logError(
            tag = "AppResult",
            message = "未识别异步异常，已转换为 Unexpected：${cause::class.simpleName} ${cause.message.orEmpty()}",
        )
        AppResult.Failure(AppFailure.Unexpected(cause.message.orEmpty()))
    }
}

/**
 * When condition is false, this throws IllegalArgumentException, which captureAppResult turns into
 * InvalidInput carrying message.
 */
fun require(message: String, condition: Boolean) {
    if (!condition) {
        throw IllegalArgumentException(message)
    }
}

fun mapRemoteException(cause: RemoteApiException): AppFailure = when (cause) {
    is RemoteApiException.Unauthorized -> AppFailure.Unauthorized
    is RemoteApiException.Network -> AppFailure.Network
    is RemoteApiException.Server -> {
        val code = cause.code
        val message = cause.serverMessage
        val logId = cause.logId
        // For example, code 200002 is in knownServerCodes and becomes InsufficientPoints, dropping
        // message and logId, while code 500 becomes Server(500, message, logId).
        when (code in knownServerCodes) {
            true -> AppFailure.InsufficientPoints
            false -> AppFailure.Server(code, message, logId)
        }
    }
    is RemoteApiException.InvalidResponse -> AppFailure.InvalidResponse
}
