/*
 * Callable that ignores its argument and always returns the map it was constructed with.
 */
package com.renvozo.belrovio.business.community.navigation

internal class ConstantMapFunction(private val map: Map<String, Any>) : (Any?) -> Map<String, Any> {
    override fun invoke(p1: Any?): Map<String, Any> {
        return map
    }
}
