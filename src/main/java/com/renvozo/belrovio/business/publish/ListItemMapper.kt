/*
 * Maps a list index to transform applied to the item at that index.
 */
package com.renvozo.belrovio.business.publish

private class ListItemMapper<T>(
  private val transform: (T) -> Any,
  private val items: List<T>
) : (Int) -> Any {
  override fun invoke(index: Int): Any = transform(items[index])
}
