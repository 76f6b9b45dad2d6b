/*
 * Two relationship lists; the overlay entry picks FOLLOWERS when showFollowers is true.
 */
package com.renvozo.belrovio.business.profile.model

enum class SelfRelationshipTab {
    FOLLOWING,
    FOLLOWERS,
}
