package com.renvozo.belrovio.business.profile.self

// Map 调用的映射器（返回 item 值）
// item index -> mapper(items[index])
internal class ListItemMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * index must be within items; out of range throws IndexOutOfBoundsException.
     */
    override operator fun invoke(index: Int): Any? {
        return mapper(items[index])
    }
}
