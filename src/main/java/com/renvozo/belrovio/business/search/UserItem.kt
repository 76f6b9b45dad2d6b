/*
 * Renders one user row in a search result list, wiring its click to the author callback with
 * name-click logging.
 */
package com.renvozo.belrovio.business.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import user.SearchUser

class UserItem(
    private val users: List<SearchUser>,
    private val onAuthorClick: (String, () -> Unit) -> Unit,
    private val keyword: String
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val user = users[index]
        // Keyed on callback, user and keyword, so the row keeps the same click handler across
        // recompositions.
        val onClick = remember(onAuthorClick, user, keyword) {
            AuthorNameActionHandler(onAuthorClick, user, keyword)
        }
        SearchUserRow(
            item = user,
            onClick = onClick
        )
    }
}
