package com.renvozo.belrovio.business.profile.model

import com.renvozo.belrovio.business.profile.ProfileContentTab

/**
 * Tabs on another author's profile. There is no LIKED tab here, unlike SelfProfileTab.
 */
enum class AuthorContentTab {
    POSTS,
    COLLECTIONS,
}

/** The analytics tab of an author page's tab. */
internal fun AuthorContentTab.toProfileContentTab(): ProfileContentTab = when (this) {
    AuthorContentTab.POSTS -> ProfileContentTab.POSTS
    AuthorContentTab.COLLECTIONS -> ProfileContentTab.COLLECTIONS
}
