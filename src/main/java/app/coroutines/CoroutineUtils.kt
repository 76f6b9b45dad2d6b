package app.coroutines

import app.billing.util.ClickUtils
import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.a_2
import kotlinx.coroutines.internal.g_2
import kotlin.coroutines.Continuation

object CoroutineUtils {


    fun resumeWithException(exception: Throwable, continuation: Continuation<*>) {
        // A DispatchException is unwrapped to its cause before either the continuation or the
        // caller sees it.
        val dispatchException = if (exception is DispatchException) exception.cause else exception
        continuation.resumeWith(Result.failure(dispatchException))
        // The error is both delivered to the continuation and rethrown to the caller.
        throw dispatchException
    }


    fun startCoroutine(continuation: Continuation<Unit>, completion: a_2<*>) {
        try {
            g_2.a(Result.success(Unit), ClickUtils.intercepted(continuation))
        } catch (e: Throwable) {
            resumeWithException(e, completion)
        }
    }


    fun <R, T> startCoroutineWithReceiver(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
        try {
            g_2.a(Result.success(Unit), ClickUtils.intercepted(ClickUtils.createCoroutineUnintercepted(block, receiver, completion)))
        } catch (e: Throwable) {
            resumeWithException(e, completion)
        }
    }

}
