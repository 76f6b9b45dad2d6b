package com.renvozo.belrovio.foundation.routing

sealed interface RouteResult {
    data class RouteSuccess(val route: Route) : RouteResult

    /** The link names a route but its arguments are missing or malformed. */
    data class RouteError(val message: String) : RouteResult

    /** The link names no route this app knows. */
    data object RouteUnsupported : RouteResult
}
