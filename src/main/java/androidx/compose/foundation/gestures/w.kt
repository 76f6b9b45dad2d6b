package androidx.compose.foundation.gestures

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import com.renvozo.belrovio.business.creation.CreationEmptyStateContent
import com.renvozo.belrovio.business.store.data.MallProductCategoryDto
import app.candidate.GenerationCandidate
import patterns.PatternStats

/**
 * One-argument function without captures; [kind] selects the body that [invoke] runs. Kinds 0 to
 * 7 and the default branch were the libraries' own lambdas, which the real artifacts hold.
 */
class w(@JvmField val kind: Int) : (Any?) -> Any? {
    /**
     * The kind picks the branch. Kinds 11 and 12 return Unit or a Boolean, not a transformed value.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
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
            product.id > 0L && !product.name.isBlank()
        }
        else -> throw NoWhenBranchMatchedException()
    }
}
