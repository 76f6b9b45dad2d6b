package com.renvozo.belrovio.business.melnelin

/**
 * 只按索引读取 items (索引越界时抛出异常), 结果固定为 null
 */
class ListItemProbe(
	val items: ArrayList<*>,
) : (Any?) -> Any? {
	override fun invoke(p1: Any?): Any? {
		// The index must be a Number within bounds, or this throws.
		items[(p1 as Number).toInt()]
		return null
	}
}
