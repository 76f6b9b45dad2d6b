/*
 * Turns a route into its toString() text; the SystemPermissions entry uses it as content key.
 */
package com.renvozo.belrovio.business.profile.navigation

internal object FeedRouteKeyMapper : (Any) -> Any {
    override fun invoke(value: Any): Any = value.toString()
}
