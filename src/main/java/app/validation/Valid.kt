/*
 * Validation outcome that wraps a Route value.
 */
package app.validation

import com.renvozo.belrovio.foundation.routing.Route

data class Valid(
    val route: Route
)
