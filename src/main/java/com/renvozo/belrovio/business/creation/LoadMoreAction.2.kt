package com.renvozo.belrovio.business.creation

/**
 * The bound reference always calls loadMore on this same viewModel instance.
 */
internal fun loadMoreAction(viewModel: PurchasedPatternsViewModel): () -> Unit = viewModel::loadNextPage
