/*
 * Record of a published pattern, linking its id to the creation, URI, title, status and publish
 * time.
 */
package publish

import com.renvozo.belrovio.business.publish.model.PatternPublishStatus

data class PublishedPattern(
    val patternId: String,
    val creationId: String,
    val patternsUri: String,
    val title: String,
    val status: PatternPublishStatus,
    val publishedAt: String
)
