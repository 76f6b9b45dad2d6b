/*
 * Immutable state for the own-profile screen: header profile and stats, the selected tab, one list
 * state per tab, and refresh and interaction errors. postsForTab returns the list state for a tab,
 * and toContentTab maps the same tab values onto ProfileContentTab.
 */
package com.renvozo.belrovio.business.profile.self

import com.renvozo.belrovio.business.profile.ProfileContentTab
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import com.renvozo.belrovio.foundation.style.AppText
import authorpage.AuthorPageMeta
import stats.ProfileStats

/**
 * statsLoading starts true, so stats count as loading before any fetch; every tab starts empty and
 * not loaded.
 */
data class SelfProfileUiState(
    val profile: AuthorPageMeta? = null,
    val stats: ProfileStats? = null,
    val statsLoading: Boolean = true,
    val selectedTab: SelfProfileTab = SelfProfileTab.PUBLISHED,
    val published: SelfProfileTabState = SelfProfileTabState(),
    val collections: SelfProfileTabState = SelfProfileTabState(),
    val liked: SelfProfileTabState = SelfProfileTabState(),
    val interactionError: AppText? = null,
    val isRefreshing: Boolean = false,
    val refreshError: AppText? = null
) {
    // 按 Tab 返回对应的列表状态
    fun postsForTab(tab: SelfProfileTab): SelfProfileTabState = when (tab) {
        // The exhaustive when needs a branch for any new tab value.
        SelfProfileTab.PUBLISHED -> published
        SelfProfileTab.COLLECTIONS -> collections
        SelfProfileTab.LIKED -> liked
    }
}

/**
 * A one-to-one mapping: for example, COLLECTIONS becomes ProfileContentTab.COLLECTIONS.
 */
internal fun SelfProfileTab.toContentTab(): ProfileContentTab {
  return when (this) {
    SelfProfileTab.PUBLISHED -> ProfileContentTab.PUBLISHED
    SelfProfileTab.COLLECTIONS -> ProfileContentTab.COLLECTIONS
    SelfProfileTab.LIKED -> ProfileContentTab.LIKED
  }
}
