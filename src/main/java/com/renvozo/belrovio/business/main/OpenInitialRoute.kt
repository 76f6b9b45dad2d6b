/*
 * Opens the launch route through the coordinator when one is supplied. A null route leaves
 * navigation unchanged.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator
import com.renvozo.belrovio.foundation.routing.Route

internal suspend fun openInitialRoute(
    initialRoute: Route?,
    routeCoordinator: AppRouteCoordinator,
) {
    if (initialRoute != null) {
        routeCoordinator.openRoute(initialRoute)
    }
}
