/*
 * Returns null for every index after reading the item, so an out-of-range index throws.
 */
package com.renvozo.belrovio.business.publish

private class ListIndexGetter<T>(
  private val items: List<T>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    items[index]
    return null
  }
}
