/*
 * Holds everything shown for a single post: its images, author, publish time and place, like and
 * collection state, pattern links, and unlock rules.
 */
package community.model

import com.renvozo.belrovio.business.community.model.PatternUnlockType

/**
 * Pattern unlocking is described by the type, required points and unlock count, with thumbnails,
 * summary and declaration optional.
 */
data class PostDetail(
    val id: String,
    val title: String,
    val description: String,
    val cover: PostImage,
    val coverImages: List<PostImage>,
    val author: Author,
    val authorFollowing: Boolean,
    val publishedAtEpochMillis: Long,
    val publishedLocation: String?,
    val likeCount: Long,
    val liked: Boolean,
    val collectionCount: Long,
    val collected: Boolean,
    val patternsUri: String,
    val patternsUrl: String,
    val patternDetailUrl: String,
    val thumbnailPatternsUri: String?,
    val thumbnailPatternsUrl: String?,
    val unlocked: Boolean,
    val unlockType: PatternUnlockType,
    val requiredPoints: Int,
    val unlockCount: Long,
    val patternSummary: PatternSummary?,
    val contentDeclaration: ContentDeclaration?,
)
