/*
 * Turns any non-null value into its toString() text as one shared function object.
 */
package com.renvozo.belrovio.business.creation.navigation

internal object ToStringMapper : (Any) -> String {
  override fun invoke(value: Any): String = value.toString()
}
