package text

/** The number of Unicode code points, so an emoji made of a surrogate pair counts once. */
fun String.runeSize(): Int = codePointCount(0, length)
