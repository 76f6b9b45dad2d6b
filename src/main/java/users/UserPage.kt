package users

import user.SearchUser

/** One page of found users; a null nextCursor means there is no further page. */
data class UserPage(
    val nextCursor: String?,
    val users: List<SearchUser>,
)
