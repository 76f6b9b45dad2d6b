/*
 * Passes the user's uid to the action, with a callback that logs the name click.
 */
package com.renvozo.belrovio.business.search

import user.SearchUser

class AuthorNameActionHandler(
    private val action: (String, () -> Unit) -> Unit,
    private val user: SearchUser,
    private val keyword: String
) : () -> Unit {
    override fun invoke() = action(user.uid) { SearchLog.authorNameClick(user, keyword) }
}
