package cover

import com.renvozo.belrovio.business.community.data.BeadPatternCoverImageDto
import com.renvozo.belrovio.business.community.data.BeadPatternParser

/**
 * Reads a pattern's cover images as the server lists them: an entry's HTTPS url is preferred over
 * its uri, and entries with neither are skipped.
 */
internal object CoverImageMapper {
    private fun usableUrls(images: List<BeadPatternCoverImageDto>): List<String> = images.mapNotNull { image ->
        BeadPatternParser.validHttpsUrlOrNull(image.url) ?: BeadPatternParser.validHttpsUrlOrNull(image.uri)
    }

    /** The first usable cover, or null when there is none. */
    fun coverUrl(images: List<BeadPatternCoverImageDto>): String? = usableUrls(images).firstOrNull()

    fun imageCount(images: List<BeadPatternCoverImageDto>): Int = usableUrls(images).size
}
