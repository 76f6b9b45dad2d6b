/*
 * Enumerates the three self-profile tabs, in declaration order.
 */
package com.renvozo.belrovio.business.profile.model

enum class SelfProfileTab {
    PUBLISHED,
    COLLECTIONS,
    LIKED,
}
