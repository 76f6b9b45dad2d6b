package androidx.compose.foundation.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.x0_2
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.renvozo.belrovio.R

/**
 * Merged three-argument lambda without captured state: [kind] selects the body.
 */
class e3_2(
    @JvmField val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * p1 is read only by kind 0. The composable kinds ignore it and take the composer from p2 and
     * the change bits from p3.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
        when (kind) {

            0 -> {
                WindowInsetsSizeKt.d(p1 as WindowInsets, p2 as LayoutDirection, p3 as Density)
            }

            1 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                // The body is skipped only when the change bits show nothing changed and the call
                // isn't forced.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -342141575, changed, -1,
                            "com.renvozo.belrovio.business.creation.guide.ComposableSingletons\$CreationGuideOverlayKt.lambda\$-342141575.<anonymous> (CreationGuideOverlay.kt:138)",
                        )
                    }
                    // Covers the whole available area with black at 60% alpha.
                    val modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.6f))
                    // The interaction source and the click handler are remembered without keys.
                    // Each is created once, when this group is first composed, and reused on every
                    // recomposition after that.
                    var interactionSource = composer.rememberedValue()
                    if (interactionSource === Composer.Empty) {
                        interactionSource = MutableInteractionSource()
                        composer.updateRememberedValue(interactionSource)
                    }
                    var onClick = composer.rememberedValue()
                    if (onClick === Composer.Empty) {
                        onClick = x0_2(2)
                        composer.updateRememberedValue(onClick)
                    }
                    // With a null indication, taps show no ripple. The clickable still takes them,
                    // so presses on the dimmed area don't reach the content beneath it.
                    BoxKt.Box(
                        modifier.clickable(
                            interactionSource = interactionSource as MutableInteractionSource,
                            indication = null,
                            onClick = onClick as () -> Unit,
                        ),
                        composer,
                        0,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            else -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            2101109064, changed, -1,
                            "com.renvozo.belrovio.foundation.debug.panel.ComposableSingletons\$BraleVioSettingsActivityKt.lambda\$2101109064.<anonymous> (BraleVioSettingsActivity.kt:614)",
                        )
                    }
                    // The label comes from the common_confirm string resource with default
                    // styling.
                    TextKt.Text(
                        StringResources_androidKt.stringResource(R.string.common_confirm, composer, 0),
                        null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 262142,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

        }
}
