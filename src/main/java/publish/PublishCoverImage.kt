/*
 * A cover image given by URI or by local asset; both default to null.
 */
package publish

import com.renvozo.belrovio.foundation.media.LocalImageAsset

data class PublishCoverImage(
    val uri: String? = null,
    val asset: LocalImageAsset? = null
)
