package com.renvozo.belrovio.business.profile.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.renvozo.belrovio.business.main.AboutBelrovio
import com.renvozo.belrovio.business.profile.self.AboutBelrovioScreen

/**
 * Draws the about screen for an AboutBelrovio entry. The key object is never read, so only the
 * navigator can make the back callback change.
 */
internal class ProfileOverlayEntryContent(
    val dependencies: ProfileNavigationDependencies
) : @Composable (AboutBelrovio) -> Unit {
    @Composable
    override fun invoke(keyObject: AboutBelrovio) {
        AboutBelrovioScreen(dependencies.navigator::pop, Modifier.fillMaxSize().background(Color.White))
    }
}
