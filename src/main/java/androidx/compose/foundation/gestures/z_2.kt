/*
 * Maps the selector given at construction to one of several values each time invoke runs. These
 * include a call result, a decoder factory value, a tracked analytics event, a new picker-source
 * state and theme spacing. Selectors outside 0 to 5 return NewTheme.spacing.
 */
package androidx.compose.foundation.gestures

import analytics.AnalyticsTracker
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.a
import coil3.decode.BlackholeDecoder
import com.renvozo.belrovio.business.creation.CreationCardModule
import com.renvozo.belrovio.business.publish.PublishPickerSource
import com.renvozo.belrovio.foundation.style.NewTheme

/**
 * Switched initializer handling multiple initialize variants.
 */
class z_2(@JvmField val selector: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (selector) {
            0 -> b()
            1 -> a()
            2 -> BlackholeDecoder.Factory.a()
            3 -> {
                val module = CreationCardModule.PURCHASED_PATTERNS
                // Records a card click tagged with the purchased-patterns module's value, then
                // yields Unit.
                AnalyticsTracker.track("CreationAnalytics", "create_page_card_page_click",
                        mapOf("from_module" to module.value))
                Unit
            }
            4 -> Unit
            // Each call makes new state that starts at BOTTOM_PUBLISH.
            5 -> mutableStateOf(PublishPickerSource.BOTTOM_PUBLISH)
            else -> NewTheme.spacing
        }
    }
}
