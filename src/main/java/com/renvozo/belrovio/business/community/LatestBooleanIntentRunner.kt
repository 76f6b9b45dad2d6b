/*
 * Applies a boolean toggle optimistically and sends it through a suspend action, collapsing rapid
 * toggles so the last request matches the last toggle. toggle publishes the flipped item via
 * consumer and starts a drain job if none is running. drain calls action, folds each result into
 * pendingItem and repeats while the result disagrees with the newest desiredState. On failure it
 * republishes the latest item merged with pendingItem before onError, and completion or cancel
 * clears all state.
 */
package com.renvozo.belrovio.business.community

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

class LatestBooleanIntentRunner<T>(
    private val scope: CoroutineScope,
    private val valueProvider: () -> T?,
    private val valueOf: (T) -> Boolean,
    private val transform: (T, Boolean) -> T,
    private val merge: (T, T) -> T,
    private val consumer: (T) -> Unit,
    private val action: suspend (Boolean) -> T,
    private val onError: (Throwable) -> Unit,
    private val onFinished: () -> Unit = {}
) {
    private val onRunningChanged: (Boolean) -> Unit = {}
    private var desiredState: Boolean? = null
    private var pendingItem: T? = null
    private var activeJob: Job? = null

    fun toggle() {
        val currentItem = valueProvider() ?: return
        // Only the first toggle of a run snapshots pendingItem, and later toggles leave it to
        // drain's merging.
        if (activeJob?.isActive != true) {
            pendingItem = currentItem
        }
        // Reads the item already shown, so a quick second toggle inverts the optimistic value:
        // false becomes true, then true becomes false.
        val nextState = !valueOf(currentItem)
        desiredState = nextState
        consumer(transform(currentItem, nextState))
        // A running drain picks up the new desiredState itself, so only one job runs at a time.
        if (activeJob?.isActive != true) {
            onRunningChanged(true)
            activeJob = scope.launch {
                drain()
            }
        }
    }

    fun applyPending(item: T): T {
        if (activeJob?.isActive == true) {
            // During a run, items loaded from outside are merged into pendingItem so that error
            // recovery keeps them.
            pendingItem = pendingItem?.let { current -> merge(current, item) ?: item } ?: item
        }
        val state = desiredState ?: return item
        return transform(item, state) ?: item
    }

    fun cancel() {
        activeJob?.cancel()
        desiredState = null
        pendingItem = null
        activeJob = null
        onRunningChanged(false)
        onFinished()
    }

    // Keeps sending the latest requested state until the returned value matches it.
    private suspend fun drain() {
        val thisJob = coroutineContext[Job]
        try {
            var requestState = desiredState ?: return
            var lastApplied = action(requestState)
            while (true) {
                pendingItem = pendingItem?.let { pending -> merge(pending, lastApplied) } ?: lastApplied
                desiredState?.let { state -> requestState = state }
                val base = valueProvider() ?: lastApplied
                consumer(transform(merge(base, lastApplied), requestState))
                // Stops once the result agrees with the newest request. For example, if the user
                // toggled back to false while action(true) ran, true differs from false and
                // action(false) is sent.
                if (valueOf(lastApplied) == requestState) break
                requestState = desiredState ?: break
                lastApplied = action(requestState)
            }
        } catch (cause: Throwable) {
            // Cancellation is rethrown, so cleanup is left to cancel() and the finally block.
            if (cause is CancellationException) throw cause
            val latest = valueProvider()
            val pending = pendingItem
            if (latest != null && pending != null) {
                consumer(merge(latest, pending))
            }
            onError(cause)
        } finally {
            // Runs on success, failure and cancellation, so the next toggle starts a new job.
            // After cancel(), cleanup has already run and a newer job may own the state.
            if (activeJob === thisJob || thisJob?.isCancelled != true) {
                desiredState = null
                pendingItem = null
                activeJob = null
                onRunningChanged(false)
                onFinished()
            }
        }
    }
}
