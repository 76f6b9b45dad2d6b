package androidx.compose.animation.core

import analytics.AnalyticsTracker

import androidx.compose.runtime.mutableStateOf
import com.renvozo.belrovio.business.creation.CreationCardModule

/**
 * Zero-argument callback whose behaviour is selected by [kind]. Kinds 0 and 4 and the default
 * branch were the libraries' own lambdas, which the real artifacts hold; kind 7, which nothing
 * builds, named a style class the code does not hold.
 */
class o0_2(@JvmField val kind: Int) : Function0<Any?> {
    /**
     * Kinds 1 and 5 both return a new false state on each call, so separate callers never share
     * one state object.
     */
    override fun invoke(): Any? = when (kind) {
        1 -> mutableStateOf(false)
        2 -> mutableStateOf<Any?>(null)
        // Kind 3 only logs the click as a side effect and returns Unit, like kind 6.
        3 -> {
            val module = CreationCardModule.MY_CREATIONS
            AnalyticsTracker.track("CreationAnalytics", "create_page_card_page_click",
                    mapOf("from_module" to module.value))
            kotlin.Unit
        }
        5 -> mutableStateOf(false)
        6 -> kotlin.Unit
        else -> throw NoWhenBranchMatchedException()
    }
}
