package com.renvozo.belrovio.business.profile.navigation

/**
 * Returns the same map for whatever argument it is given.
 */
internal class MapProvider(
  val map: Map<out Any, Any>,
) : (Any?) -> Map<out Any, Any> {
  /**
   * The argument is ignored, null included, and every call returns the same map instance.
   */
  override fun invoke(p1: Any?): Map<out Any, Any> {
    return map
  }
}
