/*
 * Lets one class stand in for several two-argument lambdas, each holding two captured values
 * beside the opcode. The invoke method casts the receiver and argument for the selected branch,
 * then combines them with the two call arguments. The middle branch visits one slot at a time,
 * getting the slot's index and its content.
 */
package androidx.compose.foundation

import androidx.compose.runtime.ComposeNodeLifecycleCallback
import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImpl
import androidx.compose.runtime.RememberObserverHolder
import androidx.compose.runtime.ReusableRememberObserverHolder
import androidx.compose.runtime.composeImmediateRuntimeError
import androidx.compose.runtime.composer.RememberManager
import androidx.compose.runtime.composer.gapbuffer.SlotWriter
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/** Two-argument lambdas with two captured values; [opcode] selects the body that runs. */
class n(
    @JvmField val opcode: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) : (Any?, Any?) -> Any? {

    override fun invoke(value: Any?, value1: Any?): Any? = when (opcode) {
        0 -> g((receiver as String), (argument as Function2<*, *, *>), (value as Composer), (value1 as Int?))
        // deactivateCurrentGroup's slot visitor.
        1 -> {
            val rememberManager = receiver as RememberManager
            val slotWriter = argument as SlotWriter
            val slotIndex = value as Int
            // Lifecycle callbacks are only told they are deactivating. Reusable holders stay in
            // their slot. Plain remember holders and recompose scopes are removed and then
            // forgotten or released. Any other slot content is left untouched.
            when (value1) {
                is ComposeNodeLifecycleCallback -> rememberManager.deactivating(value1)
                is ReusableRememberObserverHolder -> Unit
                is RememberObserverHolder, is RecomposeScopeImpl -> {
                    // Clearing the slot must return the very object being visited. A different
                    // object means the slot writer and the visit disagree, and
                    // composeImmediateRuntimeError reports the mismatch.
                    val removed = slotWriter.clear(slotIndex)
                    if (removed !== value1) composeImmediateRuntimeError("Slot table is out of sync (expected $value1, got $removed)")
                    // The removal comes first, so the slot no longer holds the object when its
                    // forget or release runs.
                    if (value1 is RememberObserverHolder) rememberManager.forgetting(value1) else (value1 as RecomposeScopeImpl).release()
                }
            }
            Unit
        }
        else -> CombinedContext.a(
            (receiver as Array<CoroutineContext>),
            (argument as Ref.IntRef),
            value as Unit,
            (value1 as CoroutineContext.Element?)
        )
    }
}
