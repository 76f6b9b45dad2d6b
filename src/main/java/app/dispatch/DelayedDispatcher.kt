/*
 * Abstract main-thread coroutine dispatcher that also implements Delay. It hands every timeout
 * scheduled through invokeOnTimeout to DefaultDelay, and subclasses must supply actual dispatching
 * and the rest.
 */
package app.dispatch

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.DefaultDelay

@OptIn(InternalCoroutinesApi::class)
abstract class DelayedDispatcher : MainCoroutineDispatcher(), Delay {

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        return DefaultDelay.invokeOnTimeout(timeMillis, block, context)
    }
}
