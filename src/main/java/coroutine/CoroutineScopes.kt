/*
 * Provides coroutine scopes that send uncaught failures to one shared handler, which prints the
 * stack trace and logs it under the "crash" tag. The shared scope runs on Dispatchers.Default.
 * createScope builds a new Main-dispatcher scope on every call, so each caller owns and cancels
 * its own.
 */
package coroutine

import app.logging.MtssLog
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object CoroutineScopes {

    val exceptionHandler: CoroutineExceptionHandler = CrashReportingExceptionHandler()

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings or the scope.
     */
    val scope = CoroutineScope(
        Dispatchers.Default + SupervisorJob() + exceptionHandler
    )

    fun createScope() = CoroutineScope(Dispatchers.Main + SupervisorJob()
        + exceptionHandler)

    private class CrashReportingExceptionHandler : AbstractCoroutineContextElement(
        CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            MtssLog.error("crash", exception, "coroutine exception")
        }
    }
}
