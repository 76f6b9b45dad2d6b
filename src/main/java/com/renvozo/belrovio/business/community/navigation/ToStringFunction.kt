/*
 * Singleton callable mapping any non-null value to its toString result.
 */
package com.renvozo.belrovio.business.community.navigation

internal object ToStringFunction : (Any) -> String {
    override fun invoke(p1: Any): String {
        return p1.toString()
    }
}
