package user

/** A user found by the search: uid and nickname are never blank; avatar may be null. */
data class SearchUser(
    val uid: String,
    val nickname: String,
    val avatar: String?,
    val signature: String,
)
