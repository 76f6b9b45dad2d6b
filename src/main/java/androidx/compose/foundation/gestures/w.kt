package androidx.compose.foundation.gestures

import com.renvozo.belrovio.business.store.data.MallProductCategoryDto
import app.candidate.GenerationCandidate

/**
 * One-argument function without captures; [kind] selects the body that [invoke] runs. Kinds 0 to
 * 7 and the default branch were the libraries' own lambdas, which the real artifacts hold. Kinds 8
 * and 9 (a patterns.PatternStats and a CreationEmptyStateContent that no file holds) are left out:
 * nothing builds them.
 */
class w(@JvmField val kind: Int) : (Any?) -> Any? {
    /**
     * The kind picks the branch. Kinds 11 and 12 return Unit or a Boolean, not a transformed value.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        10 -> (p1 as GenerationCandidate).itemId
        11 -> {
            // This is a type check only: the result is Unit, and null throws.
            p1 as Boolean
            Unit
        }
        12 -> {
            val product = p1 as MallProductCategoryDto
            // An id of 0 or below rejects the category whatever its name is.
            product.categoryId > 0L && !product.categoryName.isBlank()
        }
        else -> throw NoWhenBranchMatchedException()
    }
}
