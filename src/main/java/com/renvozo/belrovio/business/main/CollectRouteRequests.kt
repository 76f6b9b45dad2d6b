/*
 * Suspends for as long as the flow runs and opens each emitted route through the coordinator, in
 * emission order.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator
import com.renvozo.belrovio.foundation.routing.Route
import kotlinx.coroutines.flow.Flow

internal suspend fun collectRouteRequests(
    routeRequests: Flow<Route>,
    routeCoordinator: AppRouteCoordinator,
) {
    routeRequests.collect(RouteRequestCollector(routeCoordinator))
}
