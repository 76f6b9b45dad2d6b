/*
 * Turns a route into its toString() text; the CommunityAuthorProfile entry uses it as content key.
 */
package com.renvozo.belrovio.business.profile.navigation

internal object NavRouteKeyMapper : (Any) -> Any {
    override fun invoke(value: Any): Any = value.toString()
}
