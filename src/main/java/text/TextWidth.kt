package text

/** A title's width as the publish check counts it: one per code point. */
object TextWidth {
    fun measure(text: String): Int = text.runeSize()
}
