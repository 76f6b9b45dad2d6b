/*
 * Flow collector that hands each emitted route to the coordinator's openRoute, one at a time in
 * emission order.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator
import com.renvozo.belrovio.foundation.routing.Route
import kotlinx.coroutines.flow.FlowCollector

internal class RouteRequestCollector(
    private val coordinator: AppRouteCoordinator,
) : FlowCollector<Route> {
    override suspend fun emit(value: Route) {
        coordinator.openRoute(value)
    }
}
