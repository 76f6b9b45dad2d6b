/*
 * A shorter post record: cover, image count, author and likes.
 */
package community.model

data class PostSummary(
    val id: String,
    val title: String,
    val cover: PostImage,
    val imageCount: Int,
    val author: Author,
    val likeCount: Long,
    val liked: Boolean,
)
