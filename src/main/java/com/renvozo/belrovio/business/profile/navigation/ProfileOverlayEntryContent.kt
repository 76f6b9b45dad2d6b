package com.renvozo.belrovio.business.profile.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.renvozo.belrovio.business.main.AboutBelrovio
import com.renvozo.belrovio.business.profile.self.AboutBelrovioScreen
import kotlin.reflect.KFunction0

/**
 * Draws the about screen for an AboutBelrovio entry. The key object is never read, so only the
 * navigator can make the back callback change.
 */
@OptIn(InternalComposeApi::class)
internal class ProfileOverlayEntryContent(
    val dependencies: ProfileNavigationDependencies
) : (AboutBelrovio, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(keyObject: AboutBelrovio, composer: Composer, changedKey: Int) {
        // The body is skipped only when changedKey has bit 16 set and bit 1 clear. Otherwise
        // skipToGroupEnd keeps the output from the previous composition.
        if (composer.shouldExecute((changedKey and 17) != 16, changedKey and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1600633594,
                    changedKey,
                    -1,
                    "com.renvozo.belrovio.business.profile.navigation.profileOverlayEntries.<anonymous> (ProfileNavigation.kt:181)"
                )
            }

            // The back callback is cached for as long as the navigator instance stays the same.
            val navigator = dependencies.navigator
            val navigatorChanged = composer.changedInstance(navigator)
            var onBack = composer.rememberedValue()
            // Composer.Empty marks an unfilled slot on first composition. After that, the same pop
            // reference is reused until the navigator instance changes.
            if (navigatorChanged || onBack === Composer.Empty) {
                onBack = navigator::pop
                composer.updateRememberedValue(onBack)
            }

            // The screen is a composable function: it runs here through its compiled form, on this
            // composer.
            val screen: @Composable () -> Unit = {
                AboutBelrovioScreen(onBack as KFunction0<Unit>, Modifier.fillMaxSize().background(Color.White))
            }
            (screen as (Composer, Int) -> Unit).invoke(composer, 0)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
