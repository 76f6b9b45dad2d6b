package com.renvozo.belrovio.business.main

import androidx.compose.runtime.Composable
import com.renvozo.belrovio.foundation.routing.Route
import kotlinx.coroutines.flow.Flow

/** The main shell: it opens on [initialRoute] and then opens each route [routeFlow] brings. */
@Composable
fun MainScreen(routeFlow: Flow<Route>, initialRoute: Route?) {
    AppCompositionRoot(route = initialRoute, routeRequests = routeFlow)
}
