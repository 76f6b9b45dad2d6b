/*
 * One page of post summaries with an optional next cursor.
 */
package community.model

data class PostPage(
    val posts: List<PostSummary>,
    val nextCursor: String?,
)
