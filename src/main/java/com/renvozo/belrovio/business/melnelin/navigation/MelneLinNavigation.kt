/*
 * Registers the MelneLin destination on a Navigation 3 entry provider, showing a full-size
 * MelneLinScreen whose back action pops the shared BackStackNavigator.
 */
package com.renvozo.belrovio.business.melnelin.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.melnelin.MelneLinScreen
import com.renvozo.belrovio.business.main.MelneLin
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

fun EntryProviderScope<NavKey>.melneLinEntry(
    navigator: BackStackNavigator,
) {
    // Registers the bead warehouse destination: content key is the key's string form, no metadata.
    val metadata = emptyMap<String, Any>()
    addEntryProvider(MelneLin::class, { it.toString() }, { metadata }) {
        // The trailing null is positional after named arguments, so it binds to MelneLinScreen's
        // third declared parameter.
        MelneLinScreen(
            onBack = navigator::pop,
            modifier = Modifier.fillMaxSize(),
            null,
        )
    }
}
