/*
 * Immutable value pairing a user id and nickname with an optional avatar URL.
 */
package community.model

data class Author(val uid: String, val nickname: String, val avatarUrl: String?)
