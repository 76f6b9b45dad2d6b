/*
 * Describes the author page screen: loading flag, profile, load and interaction errors, and
 * separate paging state for the posts and collections tabs, with the selected tab choosing which
 * one is current.
 */
package com.renvozo.belrovio.business.profile.author

import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.foundation.style.AppText

data class AuthorProfileUiState(
    val isLoading: Boolean = true,
    val profile: AuthorPageMeta? = null,
    val selectedTab: AuthorContentTab = AuthorContentTab.POSTS,
    val postsContent: AuthorContentUiState = AuthorContentUiState(),
    val collectionsContent: AuthorContentUiState = AuthorContentUiState(),
    val error: AppText? = null,
    val interactionError: AppText? = null,
) {
    /**
     * Any tab other than POSTS yields collectionsContent.
     */
    val currentContent: AuthorContentUiState
        get() = if (selectedTab == AuthorContentTab.POSTS) postsContent else collectionsContent
}
