/*
 * Function object that ignores its argument and always returns the map it was built with.
 */
package com.renvozo.belrovio.business.profile.sidebar.navigation

class ConstantMapProvider(
    val values: Map<*, *>,
) : (Any) -> Map<*, *> {
    override fun invoke(value: Any): Map<*, *> = values
}
