/*
 * Tracks how far a profile header is collapsed, in pixels, between zero and a limit that is read
 * again on every call, and stores the distance in a state it is given.
 */
package app.profile.scroll

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Offset

@Stable
class CollapsibleProfileScrollState(

    val savedCollapsePx: MutableFloatState,
    val collapseLimit: () -> Float,
    val canScrollBackward: () -> Boolean,
) {
    val nestedScrollConnection: CollapsibleScrollConnection =
        CollapsibleScrollConnection(this)

    /**
     * 按滚动量调整折叠距离，返回实际消耗的偏移量。
     */
    fun consumeScroll(delta: Float): Offset {
        // A negative delta collapses: before 20, max 100 and delta -30 give 50 and return y -30,
        // while delta -100 clamps to 100 and returns only -80.
        val before = currentCollapsePx()
        val after = (before - delta).coerceIn(0f, maxCollapsePx())
        savedCollapsePx.floatValue = after
        return Offset(0f, before - after)
    }

    fun collapseFraction(): Float {
        if (maxCollapsePx() == 0f) return 0f
        return currentCollapsePx() / maxCollapsePx()
    }

    fun currentCollapsePx(): Float = savedCollapsePx.floatValue.coerceIn(0f, maxCollapsePx())

    fun maxCollapsePx(): Float = collapseLimit().coerceAtLeast(0f)
}
