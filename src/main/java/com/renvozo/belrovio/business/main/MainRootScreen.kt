/*
 * Renders MainScreen inside AppPermissionRequestHost, handing it an optional starting route and a
 * flow of later routes.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.Composable
import com.renvozo.belrovio.foundation.permission.AppPermissionRequestHost
import com.renvozo.belrovio.foundation.routing.Route
import kotlinx.coroutines.flow.Flow

@Composable
fun MainRoot(
    deepLinkAction: Route?,
    onDeepLinkActionConsumed: Flow<Route>,
) {
    AppPermissionRequestHost {
        // The flow named onDeepLinkActionConsumed feeds routeFlow, and a null deepLinkAction is
        // passed on as the initial route.
        MainScreen(
            routeFlow = onDeepLinkActionConsumed,
            initialRoute = deepLinkAction,
        )
    }
}
