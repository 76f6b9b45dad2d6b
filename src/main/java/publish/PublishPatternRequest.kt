/*
 * Bundles what is sent to publish a pattern: texts, unlock type with coin price, declaration and
 * covers.
 */
package publish

import com.renvozo.belrovio.business.publish.model.PatternUnlockType

data class PublishPatternRequest(
    val creationId: String,
    val patternsUri: String,
    val title: String,
    val description: String,
    val unlockType: PatternUnlockType,
    val unlockCoin: Int,
    val declaration: ContentDeclaration,
    val coverImages: List<PublishCoverImage>
)
