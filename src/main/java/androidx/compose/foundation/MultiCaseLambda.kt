/*
 * Packs several one-argument lambdas into one class. The kind picks the branch, the two captured
 * values supply the fixed inputs, and the invoke argument supplies the per-call input. Kinds 0 to
 * 2 pass all three to a library function and return its result. Kind 3 wraps the post and view
 * model with eh and hands that to a callback. The default branch registers one lazy-list item per
 * list element, each with a key and a composable body.
 */
package androidx.compose.foundation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt
import androidx.compose.material3.DateRangeInputKt
import androidx.compose.material3.eh
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Density

import com.renvozo.belrovio.business.community.feed.CommunityViewModel
import com.renvozo.belrovio.foundation.debug.panel.ListIndexMapper
import com.renvozo.belrovio.foundation.debug.panel.ListItemKeyLambda
import com.renvozo.belrovio.foundation.debug.panel.ListItemContent

import community.model.PostSummary

// Single-argument lambdas bundled together, picked by [kind].
class MultiCaseLambda(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : (Any?) -> Any? {
    /**
     * Casts run on every call, so a wrong pairing of kind and values shows up only when the lambda
     * is invoked.
     */
    override operator fun invoke(obj: Any?): Any? {
        when (this.kind) {
            0 -> {
                return BorderModifierNode.a(first as Path, second as Brush, obj as ContentDrawScope)
            }

            1 -> {
                return TextFieldSelectionManager_androidKt.j(
                    first as Density,
                    second as MutableState<*>,
                    obj as () -> Unit
                )
            }

            2 -> {
                return DateRangeInputKt.c(
                    first as (Long?, Long?) -> Unit,
                    second as Long?,
                    obj as Long?
                )
            }

            3 -> {
                val callback = first as (Any?) -> Any?
                val viewModel = second as CommunityViewModel
                (obj as PostSummary)
                callback.invoke(eh(4, obj, viewModel))
                return Unit
            }

            else -> {
                val list = first as List<*>
                val callback = second as (Any?) -> Any?
                val scope = obj as LazyListScope
                val mapper = androidx.compose.animation.core.u0_2(6)
                // The item count is read from list.size when the scope runs, so a three-entry list
                // yields items 0, 1 and 2, each keyed by ListItemKeyLambda and drawn by
                // ListItemContent with the same callback.
                scope.items(
                    list.size,
                    ListIndexMapper(mapper, list),
                    ListItemKeyLambda(list),
                    ComposableLambdaKt.composableLambdaInstance(
                        802480018,
                        true,
                        ListItemContent(
                            list,
                            callback
                        )
                    ) as (LazyItemScope, Int, Composer, Int) -> Unit
                )
                // Items are only registered here; the lazy list composes them later, as they are
                // needed.
                return Unit
            }
        }
    }
}
