package authorpage

import community.model.Author

/**
 * A profile page's header: the author, where they are, their description, whether the viewer
 * follows them, and the page's counts.
 */
data class AuthorPageMeta(
    val author: Author,
    val city: String?,
    val description: String,
    val isFollowing: Boolean,
    val postCount: Long,
    val followingCount: Long,
    val followerCount: Long,
    val likeCount: Long,
)
