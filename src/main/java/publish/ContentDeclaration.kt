/*
 * Describes a publish declaration: its type, an optional creator and local images given as
 * authorization proofs.
 */
package publish

import com.renvozo.belrovio.business.publish.model.ContentDeclarationType
import com.renvozo.belrovio.foundation.media.LocalImageAsset

data class ContentDeclaration(
    val type: ContentDeclarationType,
    val creator: String?,
    val authorizationProofs: List<LocalImageAsset>
)
