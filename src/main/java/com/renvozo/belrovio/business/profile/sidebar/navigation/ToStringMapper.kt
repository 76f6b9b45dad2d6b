/*
 * Stateless function object that maps any value to its toString result.
 */
package com.renvozo.belrovio.business.profile.sidebar.navigation

object ToStringMapper : (Any) -> String {
    override fun invoke(value: Any): String = value.toString()
}
