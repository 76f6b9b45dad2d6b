/*
 * Composable entry that passes the deep-link route and the stream of later route requests
 * unchanged to AppCompositionRoot.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.Composable
import com.renvozo.belrovio.foundation.routing.Route
import kotlinx.coroutines.flow.Flow

@Composable
fun AppShell(
    deepLinkAction: Route,
    routeRequests: Flow<Route>,
) {
    AppCompositionRoot(
        route = deepLinkAction,
        routeRequests = routeRequests,
    )
}
