/*
 * Fills a lazy list with a relationship tab's users plus at most one trailing status row. invoke
 * reads the tab state once and adds one item per user, with keys and content types taken from the
 * user list. Each user row is rendered through RelationshipItemContent, which receives every
 * constructor value. The trailing row depends on the same state snapshot, and loading takes
 * priority over a pagination failure.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.lifecycle.Lifecycle

class RelationshipsListBuilder(
    val state: RelationshipTabUiState,
    val isSelf: Boolean,
    val tab: RelationshipAnalyticsTab,
    val userId: String,
    val viewModel: RelationshipsViewModel,
    val onItemClick: (Any?, Any?) -> Any?,
    val lifecycle: Lifecycle,
    val loadState: State<Any>,
) : (Any?) -> Any? {
    override fun invoke(first: Any?): Any {
        // The argument must be a LazyListScope; anything else throws ClassCastException.
        val listState = first as LazyListScope
        // Key, content type and item content all get this same list, so their indexes stay aligned
        // with count.
        val currentUsers = state.users
        listState.items(
            count = currentUsers.size,
            key = RelationshipKeyAdapter(RelationshipsKeyLambda, currentUsers),
            contentType = RelationshipContentTypeAdapter(currentUsers),
            itemContent = ComposableLambdaKt.composableLambdaInstance(
                802480018,
                true,
                RelationshipItemContent(
                    currentUsers,
                    isSelf,
                    tab,
                    userId,
                    viewModel,
                    onItemClick,
                    state,
                    lifecycle,
                    loadState,
                )
            ) as @Composable LazyItemScope.(Int) -> Unit
        )
        // A loading row follows the users while the next page loads, a retry row after it fails.
        if (state.loadingMore) {
            listState.item(
                content = SelfProfileComposables.emptyStateLambda as @Composable LazyItemScope.() -> Unit
            )
        } else if (state.paginationFailed) {
            // A new retry row lambda is created on each call, bound to this viewModel.
            listState.item(
                content = ComposableLambdaKt.composableLambdaInstance(
                    -1760778149,
                    true,
                    LoadMoreFailedItem(viewModel)
                ) as @Composable LazyItemScope.() -> Unit
            )
        }
        return Unit
    }
}
