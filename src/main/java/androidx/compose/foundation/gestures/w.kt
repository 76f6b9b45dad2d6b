package androidx.compose.foundation.gestures

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridMeasureKt
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.selection.SelectableGroupKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.SaversKt
import androidx.compose.ui.text.Savers_androidKt
import androidx.compose.ui.text.TextLayoutResult
import com.renvozo.belrovio.business.creation.CreationEmptyStateContent
import com.renvozo.belrovio.business.store.data.MallProductCategoryDto
import app.candidate.GenerationCandidate
import okhttp3.t
import patterns.PatternStats

/** One-argument function without captures; [kind] selects the body that [invoke] runs. */
class w(@JvmField val kind: Int) : (Any?) -> Any? {
    /**
     * The kind picks the branch. Kinds 11 and above return Unit or a Boolean, not a transformed
     * value.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> DragGestureDetectorKt.q(p1 as Offset?)
        1 -> LazyStaggeredGridMeasureKt.b(p1 as Placeable.PlacementScope?)
        2 -> SelectableGroupKt.a(p1 as SemanticsPropertyReceiver?)
        3 -> BasicTextFieldKt.b(p1 as TextLayoutResult?)
        4 -> TextKt.h(p1 as TextLayoutResult?)
        5 -> SaversKt.b0(p1)
        6 -> Savers_androidKt.j(p1)
        7 -> {
            // The second element must be a String, or the cast throws.
            val pair = p1 as Pair<Any?, Any?>
            // A cookie value wrapped in double quotes is stored without them.
            if (kotlin.text.q.F(pair.second as String, "\"", false) && kotlin.text.q.x(pair.second as String, "\"", false)) {
                pair.copy(second = kotlin.text.s.Z(pair.second as String))
            } else {
                pair
            }
        }
        8 -> (p1 as PatternStats).collectionCount
        9 -> {
            val scope = p1 as LazyStaggeredGridScope
            // The empty state always lays out six placeholder items in the staggered grid.
            scope.items(6, itemContent = CreationEmptyStateContent.placeholderItem)
            Unit
        }
        10 -> (p1 as GenerationCandidate).itemId
        11 -> {
            // This is a type check only: the result is Unit, and null throws.
            p1 as Boolean
            Unit
        }
        12 -> {
            val product = p1 as MallProductCategoryDto
            // An id of 0 or below rejects the category whatever its name is.
            product.id > 0L && !kotlin.text.s.Q(product.name)
        }
        else -> {
            // The builder is changed in place and Unit is returned, not the builder.
            val builder = p1 as t.a_2
            builder.h = false
            builder.i = false
            builder.f = true
            Unit
        }
    }
}
