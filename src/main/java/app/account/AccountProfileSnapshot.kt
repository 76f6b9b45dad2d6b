/*
 * Plain value carrying a user's id, nickname, avatar URL and bio.
 */
package app.account

data class AccountProfileSnapshot(
    val userId: String,
    val nickname: String,
    val avatarUrl: String,
    val bio: String
)
