/*
 * Retries by reloading the selected tab with reset = true, unlike loadMore.
 */
package com.renvozo.belrovio.business.profile.author

internal fun retryAuthor(viewModel: AuthorProfileViewModel) {
    viewModel.loadSelectedTab(reset = true)
}
