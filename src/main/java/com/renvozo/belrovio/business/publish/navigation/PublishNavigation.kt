/*
 * Registers the Publish route's screen in a Navigation 3 entry provider. Each time the entry is
 * composed, it resolves the current account id. With no usable id it pops back. Otherwise it
 * renders PublishDestination with the route's creation and pattern fields, the shared services and
 * pop as the back action.
 */
package com.renvozo.belrovio.business.publish.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.business.main.Publish
import com.renvozo.belrovio.business.publish.PublishDestination

fun EntryProviderScope<NavKey>.publishEntry(dependencies: PublishDependencies) {
    // The route's toString() serves as the entry key, and no metadata is attached.
    addEntryProvider(Publish::class, { it.toString() }, { emptyMap() }) { route ->
        val accountService = dependencies.accountService
        // A logged-out account and a blank id both give null, so an id of "  " still leads to a
        // pop.
        val ownerId = accountService.getUserId()
            .takeIf { accountService.isLoggedIn() && it.isNotBlank() }

        if (ownerId == null) {
            // Without a logged-in account the screen is left right away.
            LaunchedEffect(route) {
                // Keyed on route, so pop runs once for this route rather than on every
                // recomposition.
                dependencies.navigator.pop()
            }
        } else {
            PublishDestination(
                ownerId = ownerId,
                creationId = route.creationId,
                patternsUri = route.patternsUri,
                patternsUrl = route.patternsUrl,
                creationRepository = dependencies.creationRepository,
                publishRepository = dependencies.publishRepository,
                accountService = accountService,
                onBack = dependencies.navigator::pop,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}
