/*
 * Maps a search user to its uid as a reusable function object.
 */
package com.renvozo.belrovio.business.search

import user.SearchUser

internal object UserIdGetter : (SearchUser) -> String {
    override fun invoke(user: SearchUser): String = user.uid
}
