/*
 * Holds a no-argument action that branches on an integer tag. Tag 0 hands an awaiter, its queue
 * and an IntRef to AwaiterQueue.a. Any other tag opens the publish unlock guidelines document,
 * using the focus manager, keyboard controller and context held in b, c and d.
 */
package androidx.compose.runtime.internal

import android.content.Context
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.renvozo.belrovio.business.publish.openPolicyDocument
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import kotlin.jvm.internal.Ref

/**
 * Zero-argument action whose behaviour is selected by [a].
 */
class a_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (a) {
            0 -> AwaiterQueue.a(b as AwaiterQueue.Awaiter, c as AwaiterQueue, d as Ref.IntRef)
            else -> {
                openPolicyDocument(
                    b as FocusManager,
                    c as SoftwareKeyboardController,
                    d as Context,
                    PolicyDocument.PUBLISH_UNLOCK_GUIDELINES,
                )
                Unit
            }
        }
}
