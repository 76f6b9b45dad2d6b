/*
 * Bundles what one web entry needs: the navigator, the controller store, a scope, the creation
 * repository, the nickname state and the callbacks. Route openers receive a route and a Boolean
 * result callback.
 */
package com.renvozo.belrovio.business.main.web

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.foundation.routing.Route
import kotlinx.coroutines.CoroutineScope

internal class AppWebEntryParams(
    val navigator: BackStackNavigator,
    val controllerStore: AppWebControllerStore,
    val scope: CoroutineScope,
    val creationRepository: CreationRepository,
    val accountNickname: State<String>,
    val onOpenRoute: (Route, (Boolean) -> Unit) -> Unit,
    val onOpenPublish: (Route.PublishRoute, (Boolean) -> Unit) -> Unit,
    val onCreationClosed: () -> Unit,
    val onPointsCenterClosed: () -> Unit,
)
