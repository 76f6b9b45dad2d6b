package androidx.compose.foundation.lazy.grid

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleOut

/**
 * Merged two-argument lambdas; [kind] picks the body to run. Kinds 0 and 1 were the libraries' own
 * lambdas, which the real artifacts hold.
 */
class FadeInScaleOutTransformLambda(
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        // Kinds 2 and above build a new ContentTransform on every call.
        return when (kind) {
            0, 1 -> throw NoWhenBranchMatchedException()
            else ->
                ContentTransform(
                    fadeIn(spring(1.0f, 1600.0f)),
                    scaleOut(targetScale = 0.7f),
                )
        }
    }
}
