/*
 * Wraps the coordinator's openPublishFromWeb as a (PublishRoute, (Boolean) -> Unit) callback,
 * passing the route and the result callback through unchanged.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator
import com.renvozo.belrovio.foundation.routing.Route

internal class OpenPublishFromWebReference(
    private val coordinator: AppRouteCoordinator,
) : (Route.PublishRoute, (Boolean) -> Unit) -> Unit {
    override fun invoke(route: Route.PublishRoute, onResult: (Boolean) -> Unit) {
        coordinator.openPublishFromWeb(route, onResult)
    }
}
