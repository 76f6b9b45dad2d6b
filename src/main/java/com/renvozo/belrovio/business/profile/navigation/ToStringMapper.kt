package com.renvozo.belrovio.business.profile.navigation

/**
 * Maps any value to its string form.
 */
internal object ToStringMapper : (Any) -> String {
  /**
   * The input is non-null, and the result is exactly that value's own toString.
   */
  override fun invoke(p1: Any): String {
    return p1.toString()
  }
}
