/*
 * Adapts a single-argument function type to two bodies chosen by caseIndex, each casting both
 * captured values and the argument and passing them to a static helper. Case 0 takes a drag delta
 * event, with an anchored draggable node and its drag scope. Any other index takes an animation
 * frame, with a long reference and a transform scope.
 */
package androidx.compose.foundation.gestures

import androidx.compose.animation.core.AnimationScope
import kotlin.jvm.internal.Ref

/** Single-argument function over two captured values; the body is selected by [caseIndex]. */
class GestureDragLongFunction1(
    @JvmField val caseIndex: Int,
    @JvmField val captured0: Any?,
    @JvmField val captured1: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> dragByDelta(p1 as DragEvent.DragDelta)
        else -> panStep(p1 as AnimationScope<*, *>)
    }

    private fun dragByDelta(p1: DragEvent.DragDelta): Any? {
        return `AnchoredDraggableNode$drag$2`.g(captured0 as AnchoredDraggableNode, captured1 as AnchoredDragScope, p1)
    }

    private fun panStep(p1: AnimationScope<*, *>): Any? {
        return `TransformableStateKt$animatePanBy$2`.d(captured0 as Ref.LongRef, captured1 as TransformScope, p1)
    }
}
