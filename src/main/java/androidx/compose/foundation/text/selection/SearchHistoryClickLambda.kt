package androidx.compose.foundation.text.selection

import androidx.compose.ui.platform.SoftwareKeyboardController

import com.renvozo.belrovio.business.search.SearchType
import com.renvozo.belrovio.business.search.SearchViewModel

/**
 * Function of one argument whose behavior is chosen by kind. first and second are captured values
 * cast to the types that branch expects, so a mismatched kind and value pairing fails with
 * ClassCastException when invoked. Kinds 0 to 3 and the default branch (navigation3's entry
 * provider) were the libraries' own lambdas, which the real artifacts hold. Kind 4 (an
 * AccountQuickBindActivity.onTokenFetched that no file holds) is left out: nothing builds it.
 */
class SearchHistoryClickLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        5 -> run {
            val softwareKeyboardController = first as SoftwareKeyboardController?
            val viewModel = second as SearchViewModel
            val keyword = p1 as String
            // The controller may be null, in which case hiding is skipped but the search still
            // runs.
            softwareKeyboardController?.hide()
            viewModel.search(keyword, SearchType.HISTORY)
            Unit
        }
        else -> throw NoWhenBranchMatchedException()
    }
}
