/*
 * Adapts a one-argument callback for two uses chosen by kind, casting callback and viewModel
 * differently in each branch. Kind 0 wraps the post and the CommunityViewModel in a
 * CaseDispatchFunction with case 2 and passes that on. Other kinds read an AlbumPickerResult.
 */
package com.renvozo.belrovio.business.community.feed

import androidx.lifecycle.ViewModel
import com.renvozo.library.account.activity.screen.fragment.CaseDispatchFunction
import com.renvozo.belrovio.business.album.AlbumPickerResult
import com.renvozo.belrovio.business.creation.generation.CreationGenerationPhase
import com.renvozo.belrovio.business.creation.generation.CreationGenerationViewModel
import community.model.PostSummary
import kotlinx.coroutines.flow.update

// Kind 0 forwards a feed post action; any other kind handles an album picker result for creation generation.
class CommunityFeedAction2(
    val callback: Function<*>,
    val viewModel: ViewModel,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> (callback as (Any?) -> Unit)(CaseDispatchFunction(2, p1 as PostSummary, viewModel as CommunityViewModel))
            else -> when (val result = p1 as AlbumPickerResult) {
                // In this branch callback must be a zero-argument function, since Cancelled
                // invokes it with nothing.
                AlbumPickerResult.Cancelled -> (callback as () -> Unit)()
                is AlbumPickerResult.Selected -> {
                    // Only the first picked item is used; an empty selection leaves the state
                    // untouched, otherwise phase becomes CONFIRMING with that item.
                    val item = result.items.firstOrNull()
                    if (item != null) {
                        (viewModel as CreationGenerationViewModel).state.update { it.copy(CreationGenerationPhase.CONFIRMING, item) }
                    }
                }
            }
        }
    }
}
