/*
 * Raises an event for a ResourceUtils key by walking the linked registrations that listeners holds
 * for that key. The walk starts from head.a(), advances through q.i(cur.a()) and stops on
 * returning to head. Every Handler node reached produces a NullPointerException. The first one is
 * kept, later ones are attached to it as suppressed, and after the walk the kept error is thrown.
 */
package app.resources

import androidx.paging.q
import io.ktor.util.collections.CopyOnWriteHashMap
import io.ktor.util.internal.LockFreeLinkedListNode
import io.ktor.util.internal.LockFreeLinkedListHead
import kotlinx.coroutines.DisposableHandle

class EventDispatcher {
    val listeners = CopyOnWriteHashMap<ResourceUtils, LockFreeLinkedListHead>()

    class Handler : LockFreeLinkedListNode(), DisposableHandle {
        override fun dispose() {}
    }

    fun raise(definition: ResourceUtils) {
        var exceptionAccumulator: Throwable? = null
        // When listeners.a returns null for the key, nothing runs and nothing is thrown.
        listeners.a(definition)?.let { head ->
            var cur = head.a() as LockFreeLinkedListNode
            // The loop ends only on reaching head again; nodes that are not Handler instances are
            // skipped without error.
            while (cur != head) {
                if (cur is Handler) {
                    runCatching {
                        // a registration carries no handler, so invoking it fails
                        throw NullPointerException("null cannot be cast to non-null type kotlin.Function1<T of io.ktor.events.Events.raise, kotlin.Unit>")
                    }.onFailure { ex ->
                        exceptionAccumulator?.also { it.addSuppressed(ex) } ?: run { exceptionAccumulator = ex }
                    }
                }
                cur = q.i(cur.a())
            }
        }
        // Throwing only after the loop means every Handler is visited before the error surfaces.
        exceptionAccumulator?.also { throw it }
    }
}
