package com.renvozo.belrovio.business.profile.navigation

/**
 * Turns a route into its toString() text; the ProfileSettings entry uses it as content key.
 */
internal object RootRouteKeyMapper : (Any) -> Any {
    override fun invoke(value: Any): Any = value.toString()
}
