package com.renvozo.belrovio.business.creation.navigation

/**
 * Callers get the same map passed to the constructor; no copy is made.
 */
internal class ConstantMapProvider(private val map: Map<Any?, Any?>) : (Any?) -> Map<Any?, Any?> {
  // The input is ignored; the same map is always returned.
  override fun invoke(input: Any?): Map<Any?, Any?> = map
}
