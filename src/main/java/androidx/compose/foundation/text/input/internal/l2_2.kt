/*
 * Holds several zero-argument callbacks chosen by a, each casting the captured values b and c to
 * the types its branch needs. Branch 0 returns the result of a TransformedTextFieldState call. The
 * others run side effects and return Unit: tracking a save-page click before confirming, clearing
 * search history, or reporting a cancelled grant. Any a other than 0 to 2 reaches the last branch.
 */
package androidx.compose.foundation.text.input.internal

import analytics.AnalyticsTracker
import androidx.compose.foundation.text.input.OutputTransformation
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import com.renvozo.belrovio.business.creation.download.`CreationHdDownloadCoordinator$authorize$2$b`
import com.renvozo.belrovio.business.search.SearchViewModel
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import com.renvozo.belrovio.foundation.service.subscription.GrantStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update

class l2_2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        when (a) {
            0 -> {
                val state = b as TransformedTextFieldState
                val filter = c as OutputTransformation
                return TransformedTextFieldState.b(state, filter)
            }

            1 -> {
                val sourcePage = b as CreationSavedSourcePage
                @Suppress("UNCHECKED_CAST")
                val onConfirm = c as () -> Any?
                AnalyticsTracker.track(
                    "CreationAnalytics",
                    "save_share_page_click",
                    mapOf(
                        "button_name" to "发布",
                        "source_page" to sourcePage.value
                    )
                )
                // The analytics event is sent before onConfirm runs, so the click is already
                // recorded even if the callback throws.
                onConfirm.invoke()
                return Unit
            }

            2 -> {
                val viewModel = b as SearchViewModel
                @Suppress("UNCHECKED_CAST")
                val showClearHistoryDialog = c as MutableState<Boolean>
                // The dialog is hidden first, then the stored history is removed and the in-memory
                // list is emptied. apply writes the preference removal to disk asynchronously.
                // update retries its copy if the state changes concurrently, so another writer's
                // change is not overwritten.
                showClearHistoryDialog.value = false
                viewModel.historyStore.preferences.edit().remove("history").apply()
                viewModel.state.update { current ->
                    current.copy(historyItems = emptyList())
                }
                return Unit
            }

            else -> {
                // GrantStatus.Cancelled is fixed here, so this branch always reports a
                // cancellation for the captured attempt.
                val delivered = b as Ref.BooleanRef
                val attempt = c as `CreationHdDownloadCoordinator$authorize$2$b`
                // The BooleanRef itself is passed, not its value, so a change to the flag inside
                // invokeOnceResult is seen by every holder of the same ref.
                SubscriptionManager.invokeOnceResult(
                    delivered,
                    attempt,
                    GrantStatus.Cancelled
                )
                return Unit
            }
        }
    }
}
