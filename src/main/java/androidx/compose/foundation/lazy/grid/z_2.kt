package androidx.compose.foundation.lazy.grid

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleOut
import androidx.compose.runtime.`ComposableSingletons$CompositionKt`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.saveable.SaverScope

/** Merged two-argument lambdas; [kind] picks the body to run. */
class z_2(
    val kind: Int,
) : Function2 {
    override fun invoke(first: Any?, second: Any?): Any? {
        // Kinds 2 and above build a new ContentTransform on every call.
        return when (kind) {
            0 -> LazyGridState.Companion.a(first as SaverScope, second as LazyGridState)
            1 -> `ComposableSingletons$CompositionKt`.b(first as Composer, second as Int)
            else ->
                ContentTransform(
                    fadeIn(spring(1.0f, 1600.0f)),
                    scaleOut(targetScale = 0.7f),
                )
        }
    }
}
