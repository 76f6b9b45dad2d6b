package androidx.compose.foundation.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R

// Covers the whole available area with black at 60% alpha.
private val dimmedOverlay: @Composable () -> Unit = {
    // The interaction source and the click handler are remembered without keys. Each is created
    // once, when this group is first composed, and reused on every recomposition after that.
    val interactionSource = remember { MutableInteractionSource() }
    val onClick = remember { {} }
    // With a null indication, taps show no ripple. The clickable still takes them, so presses on
    // the dimmed area don't reach the content beneath it.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
    )
}

// The label comes from the common_confirm string resource with default styling.
private val confirmLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.common_confirm))
}

/**
 * Merged three-argument lambda without captured state: [kind] selects the body. Kind 0 was the
 * library's own lambda, which the real artifact holds.
 */
class DimmedOverlayConfirmFunction(
    @JvmField val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * The composable kinds ignore p1 and take the composer from p2 and the change bits from p3.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
        when (kind) {

            0 -> throw NoWhenBranchMatchedException()

            1 -> {
                (dimmedOverlay as (Composer, Int) -> Unit).invoke(p2 as Composer, p3 as Int)
                Unit
            }

            else -> {
                (confirmLabel as (Composer, Int) -> Unit).invoke(p2 as Composer, p3 as Int)
                Unit
            }

        }
}
