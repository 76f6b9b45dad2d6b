/*
 * Acts as a single lambda object whose behaviour is chosen by kind, casting its five captured
 * values to the types that branch needs. Kind 0 is called once per RecyclerView child and updates
 * shared Ref holders. Any other kind builds an EffectScope from a DisposableEffectScope argument.
 */
package com.renvozo.library.mtsubxml.widget

import android.graphics.Rect
import android.view.View
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.recyclerview.widget.RecyclerView
import effect.EffectScope
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * kind 为 0 时：记录子View中宽度最大的那个子View对应的ViewHolder；
 * 其他：根据 [DisposableEffectScope] 创建 [EffectScope]
 */
class ChildViewLambda(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
) : (Any?) -> Any? {
    override fun invoke(child: Any?): Any? = when (kind) {
        0 -> {
            child as View
            val recyclerView = fifth as RecyclerView
            val mContainBounds = first as Rect
        val bestWidth = second as IntRef
        val bestIndex = third as IntRef
        val result = fourth as ObjectRef<RecyclerView.ViewHolder?>

            child.getGlobalVisibleRect(mContainBounds)
            val width = mContainBounds.width()

            bestWidth.element = width

            // Children with no visible width are skipped; bestIndex keeps the largest width so
            // far. For example, widths 120, 300, 200 keep 300 and that child's holder, while
            // bestWidth ends at 200, the last width seen.
            if (width > 0 && bestIndex.element < width) {
                bestIndex.element = width
                result.element = recyclerView.getChildViewHolder(child)
            }
            Unit
        }
        else -> {
            child as DisposableEffectScope
            EffectScope(first, second as Set<*>, third as Set<*>, fourth as State<*>, fifth as State<*>)
        }
    }
}
