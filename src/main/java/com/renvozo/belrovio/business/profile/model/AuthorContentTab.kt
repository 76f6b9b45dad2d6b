package com.renvozo.belrovio.business.profile.model

/**
 * Tabs on another author's profile. There is no LIKED tab here, unlike SelfProfileTab.
 */
enum class AuthorContentTab {
    POSTS,
    COLLECTIONS,
}
