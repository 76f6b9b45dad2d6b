package androidx.compose.foundation.layout

import android.content.Context
import analytics.AnalyticsTracker
import androidx.compose.foundation.text.LongPressTextDragObserverKt
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import com.renvozo.belrovio.business.main.WebDestination
import com.renvozo.belrovio.business.main.navigation.AppNavigator
import com.renvozo.belrovio.business.profile.SelfProfileButton
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import com.renvozo.belrovio.business.profile.self.SelfProfileViewModel
import com.renvozo.belrovio.foundation.web.WebDisplayMode
import kotlinx.coroutines.flow.update

/**
 * What target is depends on the variant. Variants 0 to 6 cast value per branch; any other variant
 * ignores value and calls target with no arguments.
 */
class f2_2(val target: Any?, val variant: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (variant) {
            0 -> {
                RulerAlignmentKt.d(target as Measurable, value as Placeable.PlacementScope)
            }

            1 -> {
                LongPressTextDragObserverKt.c(target as TextDragObserver, value as Offset)
            }

            2 ->
                {
                    DatePickerDefaults.b(target as String, value as SemanticsPropertyReceiver)
                }

            // Passes the node's bounds in root coordinates to target and drops target's return
            // value.
            3 -> {
                (target as (Any?) -> Any?).invoke(
                    (value as LayoutCoordinates).boundsInRoot(),
                )
                Unit
            }

            4 -> {
                val navigator = target as AppNavigator
                val url = value as String
                val webPage = WebDestination(url, WebDisplayMode.FULLSCREEN)
                // The page is always opened in fullscreen mode.
                navigator.navigate(webPage, false)
            }

            5 -> {
                val viewModel = target as SelfProfileViewModel
                val tab = value as SelfProfileTab
                val buttonName =
                    when (tab) {
                        SelfProfileTab.PUBLISHED -> SelfProfileButton.PUBLISHED
                        SelfProfileTab.COLLECTIONS -> SelfProfileButton.COLLECTIONS
                        SelfProfileTab.LIKED -> SelfProfileButton.LIKED
                    }
                // The click is logged on every tab tap, even when that tab is already selected.
                AnalyticsTracker.track("ProfileAnalytics", "psersonal_page_button_click",
                        mapOf("button_name" to buttonName.value))
                // Re-selecting the current tab does nothing more. A switch sets the tab first,
                // then reads that tab's state from the updated flow and loads its first page only
                // if it is not loaded yet.
                if (viewModel.stateFlow.value.selectedTab != tab) {
                    viewModel.stateFlow.update { it.copy(selectedTab = tab) }
                    val tabState = viewModel.stateFlow.value.postsForTab(tab)
                    if (!tabState.loaded) viewModel.loadPage(tab, initial = true)
                }
                Unit
            }

            6 -> {
                val context = target as Context
                val enabled = value as Boolean
                // The application context gives every caller the same preference file. apply()
                // updates memory at once and writes to disk in the background.
                context.applicationContext
                    .getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("bypass_clipboard_share_restrictions", enabled)
                    .apply()
                Unit
            }

            else -> (target as () -> Any?).invoke()
        }
}
