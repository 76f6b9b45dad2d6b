package androidx.compose.animation.core

import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.belrovio.business.community.data.BeadPatternMediaMetadataDto

/**
 * Single-argument lambda without captured values; [selector] picks the body that runs.
 */
class NineWayLambda(
    val selector: Int
) : Function1<Any?, Any?> {
    /**
     * Selectors above 8 tell the listener given as the argument that the app went invisible.
     * Selectors 0 to 6 were the libraries' own lambdas, which the real artifacts hold.
     */
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0, 1, 2, 3, 4, 5, 6 -> throw NoWhenBranchMatchedException()
            7 -> {
                // The argument comes back unchanged, and anything that is not a String throws.
                p1 as String
            }
            8 -> {
                // Valid when both dimensions are positive and the media type is blank or an image type
                val dto = p1 as BeadPatternMediaMetadataDto
                val mediaType = dto.mediaType
                // A blank media type counts as valid. "IMAGE/png" passes because case is ignored,
                // "video/mp4" fails, and a width or height of 0 fails whatever the type.
                val isValid = dto.width > 0 && dto.height > 0 &&
                             (mediaType.isBlank() || mediaType.startsWith("image", ignoreCase = true))
                // The Boolean result is boxed, because invoke returns Any?.
                isValid as kotlin.Any
            }
            else -> {
                (p1 as ActivityTaskDetective.ActivityStateChangeListener).onAppInvisible()
            }
        }
    }
}
