package com.renvozo.belrovio.business.melnelin

import androidx.compose.material3.carousel.SixCaseFunction1

/**
 * 作用: 按传入的索引取出 items 中的元素, 再交给 mapper 映射
 */
class IndexedItemMapper2(
	val mapper: SixCaseFunction1,
	val items: ArrayList<*>,
) : (Any?) -> Any? {
	/**
	 * p1 must be a Number within the bounds of items, or this throws; fractions are truncated by
	 * toInt.
	 */
	override fun invoke(p1: Any?): Any? = mapper.invoke(items[(p1 as Number).toInt()])
}
