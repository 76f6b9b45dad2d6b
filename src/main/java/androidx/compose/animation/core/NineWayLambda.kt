package androidx.compose.animation.core

import androidx.compose.foundation.text.input.internal.TextFieldKeyEventHandler
import androidx.compose.foundation.text.input.internal.selection.SelectionMovementDeletionContext
import androidx.compose.material3.IconButtonKt
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.SwipeToDismissBoxKt
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.TimePickerStateImpl
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.MultiParagraphKt
import androidx.compose.ui.text.ParagraphInfo
import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective
import com.renvozo.belrovio.business.community.data.BeadPatternMediaMetadataDto

/**
 * Single-argument lambda without captured values; [selector] picks the body that runs.
 */
class NineWayLambda(
    val selector: Int
) : Function1 {
    /**
     * Selectors above 8 pass the argument to notifyAppInvisible as a listener.
     */
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0 -> {
                VectorConvertersKt.m(p1 as AnimationVector2D)
            }
            1 -> {
                TextFieldKeyEventHandler.b(p1 as SelectionMovementDeletionContext)
            }
            2 -> {
                IconButtonKt.i(p1 as SemanticsPropertyReceiver)
            }
            3 -> {
                SheetState.a(p1 as SheetValue)
            }
            4 -> {
                SwipeToDismissBoxKt.d(p1 as SwipeToDismissBoxValue)
            }
            5 -> {
                val value = p1 as List<Int>
                TimePickerStateImpl.Companion.b(value)
            }
            6 -> {
                MultiParagraphKt.a(p1 as ParagraphInfo)
            }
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
                ActivityTaskDetective.notifyAppInvisible(p1 as ActivityTaskDetective.ActivityStateChangeListener)
            }
        }
    }
}
