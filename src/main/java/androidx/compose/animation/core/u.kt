/*
 * Applies the captured target to the argument according to kind, casting both to the types each
 * branch needs. Kinds 0 to 4 forward to static helpers, and kind 5 paints a white overlay. All
 * remaining kinds build a text label from an element index.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.lazy.LazyListPrefetchStrategy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import coil3.Image
import coil3.ImageLoader
import coil3.request.ImageRequest
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity

/**
 * One-argument callback bound to a single captured value, selected by [kind].
 */
class u(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Function1 {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> SeekableTransitionState.c(target as SeekableTransitionState<*>, p1 as Long)
        1 -> LazyListState.Companion.d(target as LazyListPrefetchStrategy, p1 as List<*>?)
        2 -> TextAnnotatedStringNode.a(target as TextAnnotatedStringNode, p1 as List<*>?)
        3 -> ImageLoader.Builder.c(target as Image, p1 as ImageRequest)
        4 -> AccountSdkVerifyEmailActivity.D(target as AccountSdkVerifyEmailActivity, p1 as Long)
        // Fills the area with white at the drawer's current alpha.
        5 -> {
            val drawer = target as va.b_2
            val scope = p1 as DrawScope
            // drawRect given only a color fills the whole draw area. The alpha is read from the
            // drawer at draw time, so each redraw uses its current value.
            scope.drawRect(Color.White.copy(alpha = drawer.b()))
            kotlin.Unit
        }

        // Formats an element as "name: serialName".
        else -> {
            val operations = target as me.e_2
            val index = p1 as Int
            val elementName = operations.f(index)
            val schemeName = operations.h(index).i()
            // For an index whose element name is "id" and whose scheme name is "Long", the result
            // is "id: Long".
            elementName + ": " + schemeName
        }
    }
}
