/*
 * Starts coroutines by intercepting a continuation and resuming it with Unit through the
 * cancellable resume path. Any throwable raised during that start goes to resumeWithException.
 * That method unwraps a DispatchException to its cause, fails the given continuation with the
 * result and then rethrows it, so the caller still sees the error.
 */
package app.coroutines

import app.billing.util.ClickUtils
import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation

object CoroutineUtils {


    fun resumeWithException(exception: Throwable, continuation: Continuation<*>) {
        val dispatchException = if (exception is DispatchException) exception.cause else exception
        continuation.resumeWith(Result.failure(dispatchException))
        throw dispatchException
    }


    fun startCoroutine(continuation: Continuation<Unit>, completion: AbstractCoroutine<*>) {
        try {
            ClickUtils.intercepted(continuation).resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            resumeWithException(e, completion)
        }
    }


    fun <R, T> startCoroutineWithReceiver(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
        try {
            // The coroutine is built from block and receiver with completion as its final
            // continuation, then started the same way as in startCoroutine.
            ClickUtils.intercepted(ClickUtils.createCoroutineUnintercepted(block, receiver, completion)).resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            resumeWithException(e, completion)
        }
    }

}
