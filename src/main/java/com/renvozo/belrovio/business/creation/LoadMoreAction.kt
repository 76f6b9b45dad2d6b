/*
 * Adapts view-model paging calls into no-argument callbacks: loadMore for history, loadNextPage
 * for purchased patterns.
 */
package com.renvozo.belrovio.business.creation

private class LoadMoreAction(private val viewModel: GenerationHistoryViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}

internal fun loadMoreAction(viewModel: PurchasedPatternsViewModel): () -> Unit = viewModel::loadNextPage
