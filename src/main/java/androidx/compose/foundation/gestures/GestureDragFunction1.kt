/*
 * Adapts a single-argument function type to two bodies chosen by caseIndex, each casting both
 * captured values and the argument and passing them to a static helper. Case 0 takes an offset,
 * with an anchored draggable node and its drag scope. Any other index takes an animation frame,
 * with an object reference and a transform scope.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import androidx.compose.ui.geometry.Offset
import kotlin.jvm.internal.Ref

/** Single-argument function over two captured values; the body is selected by [caseIndex]. */
class GestureDragFunction1(
    @JvmField val caseIndex: Int,
    @JvmField val captured0: Any?,
    @JvmField val captured1: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> dragByOffset(p1 as Offset)
        else -> animationStep(p1 as AnimationScope<*, *>)
    }

    private fun dragByOffset(p1: Offset): Any? {
        return `AnchoredDraggableNode$drag$2`.d(captured0 as AnchoredDraggableNode, captured1 as AnchoredDragScope, p1)
    }

    private fun animationStep(p1: AnimationScope<*, *>): Any? {
        return `TransformableStateKt$animateBy$3`.d(captured0 as Ref.ObjectRef<*>, captured1 as TransformScope, p1)
    }
}
