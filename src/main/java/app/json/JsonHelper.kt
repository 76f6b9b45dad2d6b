/*
 * Gathers JSON helpers: builders for error texts and exceptions, a list renderer, charset-aware
 * reading and byte encoding, and a hand-written UTF-8 writer for a Sink. The only state they share
 * is the launched flag, which reportLaunch sets so its event is sent at most once. writeUtf8 walks
 * the text once, choosing 1, 2, 3 or 4 bytes per character, and writes runs of ASCII in one inner
 * loop.
 */
package app.json

import io.ktor.utils.io.charsets.encodeToByteArray
import decoding.decodeFrom
import descriptors.TypeDescriptor
import kotlinx.io.Sink
import kotlinx.io.Source
import kotlinx.io.checkBounds
import kotlinx.serialization.json.internal.AbstractJsonLexer
import kotlinx.serialization.json.internal.JsonEncodingException
import segments.isEmptyBuffer
import sources.readText
import java.nio.charset.Charset

object JsonHelper {

    /**
     * Flips to true on the first reportLaunch call and is never reset by this object.
     */
    var launched = false

    /**
     * The message quotes serialName() and kind(), and a separate hint names the
     * allowStructuredMapKeys option; the exception is only returned, so the caller must throw it.
     */
    fun invalidMapKeyException(keySerializer: TypeDescriptor): JsonEncodingException = JsonEncodingException(
        "Value of type '${keySerializer.serialName()}' can't be used in JSON as a key in the map. " +
                "It should have either primitive or enum kind, but its kind is '${keySerializer.kind()}'",
        keySerializer.serialName(),
        "Use 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays."
    )

    /**
     * Renders source[fromIndex] through source[fromIndex + length - 1], e.g. elements 1 and 2 give
     * "[1, 2]" and length 0 gives "[]"; an index outside source throws. The capacity covers the
     * brackets plus about one separator and one character per element.
     */
    fun collectionToString(source: Array<Any?>, fromIndex: Int, length: Int, thisRef: Collection<*>): String {
        val sb = StringBuilder(2 + 3 * length)
        sb.append("[")
        for (i in 0 until length) {
            if (i > 0) sb.append(", ")
            val e = source[fromIndex + i]
            // An element that is the collection itself becomes a marker, because appending it
            // would call its toString and could render it inside itself.
            if (e === thisRef) sb.append("(this Collection)") else sb.append(e)
        }
        sb.append("]")
        return sb.toString()
    }

    /**
     * A non-null transform takes priority and must return a CharSequence, or the cast throws.
     * Without one, a null value is written as "null" by append(CharSequence?), a Char is appended
     * directly and anything else uses toString().
     */
    inline fun appendValue(sb: StringBuilder, value: Any?, transform: Function1<Any?, Any?>?) {
        when {
            transform != null -> sb.append(transform.invoke(value) as CharSequence)
            value == null || value is CharSequence -> sb.append(value as CharSequence?)
            value is Char -> sb.append(value)
            else -> sb.append(value.toString())
        }
    }

    /**
     * Get unified JSON exception message.
     */
    fun buildExceptionMessage(message: String, path: String?, input: String?, inputText: String?, position: Int): String =
        buildString {
            // Each part is optional and kept in this order: the offset prefix only for position >=
            // 0, the path only when not blank, input on a new line only when not blank, and
            // inputText whenever it is non-null, even if empty. Example: position 5, message
            // "Expected ','", path "$.a" gives "Unexpected JSON token at offset 5: Expected ',' at
            // path: $.a".
            if (position >= 0) {
                append("Unexpected JSON token at offset $position: ")
            }
            append(message)
            if (!path.isNullOrBlank()) {
                append(" at path: ")
                append(path)
            }
            if (!input.isNullOrBlank()) append("\n$input")
            if (inputText != null) {
                append("\nJSON input: ")
                append(inputText)
            }
        }

    /**
     * Typed Nothing, so control never comes back and callers can use it as the last expression of
     * any branch.
     */
    fun throwTrailingComma(lexer: AbstractJsonLexer, entity: String): Nothing {
        lexer.p(
            lexer.b - 1,
            "Trailing comma before the end of JSON $entity",
            "Trailing commas are non-complaint JSON and not allowed by default. Use 'allowTrailingComma = true' in 'Json {}' builder to support them."
        )
    }

    fun truncateAroundIndex(source: CharSequence, lastPos: Int): CharSequence {
        val MAX_CHARS_BEFORE = 30
        val MAX_CHARS_AFTER = 30
        val CHARS_MAX_LIMIT = 200
        val TRUNCATION_MARK = "....."
        // Texts under 200 characters come back unchanged; with lastPos -1 only the final 60
        // characters are kept, behind a "....." mark.
        if (source.length < CHARS_MAX_LIMIT) return source
        if (lastPos == -1) {
            val lastLookup = source.length - 60
            return if (lastLookup > 0) TRUNCATION_MARK + source.subSequence(lastLookup, source.length).toString()
            else source
        }
        // Otherwise the window runs from 30 before to 30 after lastPos, with a mark on each cut
        // side. For length 250: lastPos 100 keeps chars 70..129 with both marks, 10 keeps 0..39
        // with a trailing mark, 240 keeps 210..249 with a leading mark. A lastPos more than 30
        // past the end makes subSequence throw.
        val end = lastPos + MAX_CHARS_AFTER
        val begin = lastPos - MAX_CHARS_BEFORE
        val prefix = if (begin <= 0) "" else TRUNCATION_MARK
        val suffix = if (end >= source.length) "" else TRUNCATION_MARK
        return buildString {
            append(prefix)
            val beginIndex = if (begin < 0) 0 else begin
            append(source.subSequence(beginIndex, if (end > source.length) source.length else end).toString())
            append(suffix)
        }
    }

    /**
     * Example: key "x" and NaN give "Unexpected special floating-point value NaN with key x. By
     * default, ..."; a null key leaves only the period.
     */
    fun unexpectedFloatingPoint(key: String?, value: Number): String =
        "Unexpected special floating-point value $value${if (key != null) " with key $key. " else ". "}" +
                "By default, non-finite floating point values are prohibited because they do not conform JSON specification."

    /**
     * Decodes this source into a string using [charset].
     */
    fun Source.readString(charset: Charset = Charsets.UTF_8): String {
        // UTF-8 goes through readText; every other charset gets a fresh decoder from newDecoder()
        // on each call.
        return when (charset) {
            Charsets.UTF_8 -> readText()
            else -> charset.newDecoder().decodeFrom(this)
        }
    }

    /**
     * Sets the elements of [array] from [fromIndex] (inclusive) to [toIndex] (exclusive) to null.
     */
    fun fillNulls(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
        // An empty or reversed range writes nothing.
        for (i in fromIndex until toIndex) {
            array[i] = null
        }
    }

    fun encodeToBytes(
        text: String,
        charset: Charset
    ): ByteArray {
        // For UTF-8, throwOnInvalidSequence = true makes an unpaired surrogate throw
        // CharacterCodingException, unlike writeUtf8, which writes '?'.
        return when (charset) {
            Charsets.UTF_8 -> text.encodeToByteArray(0, text.length, throwOnInvalidSequence = true)
            else -> charset.newEncoder().encodeToByteArray(text, 0, text.length)
        }
    }

    /**
     * Encodes [sequence] as UTF-8 directly into the sink's buffer segments; unpaired surrogates are written as '?'.
     */
    fun Sink.writeUtf8(sequence: CharSequence) {
        val startIndex = 0
        val endIndex = sequence.length
        var index = startIndex
        val str = sequence.toString()
        checkBounds(str.length, startIndex, endIndex)
        val buffer = d()
        // Each pass consumes one character, or two for a valid surrogate pair: a code below 0x80
        // takes one byte, below 0x800 two, a pair four, and anything else three.
        while (index < endIndex) {
            val c = str[index]

            when {
                c.code < 0x80 -> {
                    val tail = buffer.l(1)
                    val dst = tail.a
                    val dstOffset = tail.c

                    // offset is -index at the start of the run, so index + offset counts the bytes
                    // written so far in this run and is added to dstOffset for each store.
                    val offset = -index
                    val runLimit = minOf(endIndex, tail.a() + index)

                    dst[dstOffset + (index + offset)] = c.code.toByte()
                    index++

                    while (index < runLimit) {
                        val cc = str[index]
                        if (cc.code >= 0x80) break
                        dst[dstOffset + (index + offset)] = cc.code.toByte()
                        index++
                    }

                    // runSize is the number of ASCII characters in the run: for "abcé" it is 3,
                    // and é is handled on the next pass.
                    val runSize = offset + index
                    when {
                        runSize == 1 -> {
                            tail.c += runSize
                            buffer.c += runSize.toLong()
                        }
                        runSize < 0 || runSize > tail.a() -> {
                            error("Invalid number of bytes written: $runSize. Should be in 0.." + tail.a())
                        }
                        runSize != 0 -> {
                            tail.c += runSize
                            buffer.c += runSize.toLong()
                        }
                        tail.isEmptyBuffer() -> {
                            buffer.e()
                        }
                    }
                }
                c.code < 0x800 -> {
                    val tail = buffer.l(2)
                    val dst = tail.a
                    val dstOffset = tail.c
                    // Two-byte form 110xxxxx 10xxxxxx: 'é' (0xE9) becomes C3 A9.
                    dst[dstOffset] = ((c.code shr 6) or 0xC0).toByte()
                    dst[dstOffset + 1] = ((c.code and 0x3F) or 0x80).toByte()
                    tail.c = dstOffset + 2
                    buffer.c += 2L
                    index++
                }
                c.isSurrogate() -> {
                    val low = str.getOrElse(index + 1) { '\u0000' }
                    val high = c.code
                    if (high > 0xDBFF || low !in '\uDC00'..'\uDFFF') {
                        buffer.n('?'.code.toByte())
                        index++
                    } else {
                        // Infix calls bind left to right and below +, so this is (0x10000 + ((high
                        // and 0x3FF) shl 10)) or (low and 0x3FF), and or acts as addition because
                        // the left side's low 10 bits are zero. Example: 0xD83D, 0xDE00 gives
                        // 0x1F600.
                        val codePoint = 0x010000 + (high and 0x03FF shl 10) or (low.code and 0x03FF)
                        val tail = buffer.l(4)
                        val dst = tail.a
                        val dstOffset = tail.c
                        // Four-byte form 11110xxx followed by three 10xxxxxx bytes: 0x1F600
                        // becomes F0 9F 98 80.
                        dst[dstOffset] = ((codePoint shr 18) or 0xF0).toByte()
                        dst[dstOffset + 1] = (((codePoint shr 12) and 0x3F) or 0x80).toByte()
                        dst[dstOffset + 2] = (((codePoint shr 6) and 0x3F) or 0x80).toByte()
                        dst[dstOffset + 3] = (0x80 or (codePoint and 0x3F)).toByte()
                        tail.c = dstOffset + 4
                        buffer.c += 4L
                        index += 2
                    }
                }
                else -> {
                    val tail = buffer.l(3)
                    val dst = tail.a
                    val dstOffset = tail.c
                    // Three-byte form 1110xxxx 10xxxxxx 10xxxxxx: '€' (0x20AC) becomes E2 82 AC.
                    dst[dstOffset] = ((c.code shr 12) or 0xE0).toByte()
                    dst[dstOffset + 1] = (((c.code shr 6) and 0x3F) or 0x80).toByte()
                    dst[dstOffset + 2] = ((c.code and 0x3F) or 0x80).toByte()
                    tail.c = dstOffset + 3
                    buffer.c += 3L
                    index++
                }
            }
        }
        y()
    }

    // 是否上报过启动事件
    @Synchronized
    fun reportLaunch() {
        // @Synchronized puts the check and the set under the object's monitor, so concurrent
        // callers produce one report. The flag is set before reporting, so a report that throws is
        // not retried.
        if (!launched) {
            launched = true
            ReportEvent("launch_app").let { eventCompat ->
                eventCompat.type = "2"
                eventCompat.extra = null
                eventCompat.report("Convert:EventReporterV2")
            }
        }
    }

}
