/*
 * An open interface with three singleton states: non-member, member, or unavailable.
 */
package com.renvozo.belrovio.foundation.service.subscription

interface MembershipState {
    data object NonMember : MembershipState

    data object Member : MembershipState

    data object Unavailable : MembershipState
}
