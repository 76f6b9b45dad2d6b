package com.renvozo.belrovio.business.melnelin

private class StringItemContentType2(private val items: List<String>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here before null is returned.
        items[index]
        // All items share the same (null) content type.
        return null
    }
}
