package sse

/**
 * CRLF is tried before CR, so it splits once.
 */
private val LINE_BREAK = "\r\n|\r|\n".toRegex()

// Writes one "field: line" entry per line of the value.
internal fun appendField(value: Any?, field: String, builder: StringBuilder) {
    value?.toString()?.split(LINE_BREAK)?.forEach {
        builder.append("$field: $it\r\n")
    }
}
