package androidx.compose.foundation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.b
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

    /**
     * Any opcode other than 0 or 1 runs the coroutine-context branch.
     */
    override fun invoke(value: Any?, value1: Any?): Any? = when (opcode) {
        // The second argument is cast to a nullable Int, so a null passes the cast here.
        0 -> g((receiver as String), (argument as Function2<*, *, *>), (value as Composer), (value1 as Int?))
        1 -> b((receiver as RememberManager), (argument as SlotWriter), (value as Int), value1)
        else -> CombinedContext.a(
            (receiver as Array<CoroutineContext>),
            (argument as Ref.IntRef),
            value as Unit,
            (value1 as CoroutineContext.Element?)
        )
    }
}
