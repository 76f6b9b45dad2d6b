/*
 * Keeps shared logging settings and some standalone helpers. appendToFile writes one line per call
 * to logDir/logFileName: the header, the items joined by commas, and a newline. logThrowable turns
 * a stack trace into a single item and passes it to appendToFile. Both are @Synchronized on this
 * object, so records written through it do not interleave. Nothing is written until logFileName
 * and logHeader are set to non-empty values.
 */
package log.file

import android.text.TextUtils
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer
import kotlinx.io.Segment
import me.TypeDescriptor

object FileLogger {
    /**
     * Directory for the log file; each write creates it with mkdirs if it is missing.
     */
    var logDir: String = ""
    var logFileName: String = ""
    var logHeader: String = ""

    /**
     * 50 × 1024 = 51,200. A write that would take the file past this size replaces the file
     * instead of appending to it.
     */
    private const val MAX_LOG_SIZE: Long = 1024 * 50

    fun decodeLetters(letterCodes: IntArray?): String {
        val sb = StringBuilder()
        for (index in letterCodes!!.indices) {
            // mirrors each letter code within 'a'..'z'
            val delta = letterCodes[index] - 97
            // For example, 97 ('a') becomes 122 ('z') and 98 ('b') becomes 121 ('y'). A null array
            // throws at the !!, and an empty array gives an empty string.
            val restored = 122 - delta
            sb.append(restored.toChar())
        }
        return sb.toString()
    }

    @Synchronized
    fun logThrowable(throwable: Throwable?) {
        val lines = arrayListOf<String>()
        // A null throwable still produces one record, holding an empty item.
        val stackTrace = if (throwable != null) {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            throwable.printStackTrace(printWriter)
            stringWriter.toString()
        } else {
            ""
        }
        lines.add(stackTrace)
        appendToFile(lines)
    }

    @Synchronized
    fun appendToFile(lines: java.util.ArrayList<String>) {
        // TextUtils.isEmpty treats null and zero length alike, so a missing file name or header
        // makes the call return without writing.
        if (TextUtils.isEmpty(logFileName) || TextUtils.isEmpty(logHeader)) {
            return
        }

        val sb = StringBuffer()
        sb.append(logHeader)
        for (item in lines) {
            // With header H and items a and b, the record is "H, a, b" followed by a newline.
            sb.append(", $item")
        }
        sb.append("\n")

        // Any Exception from creating the directory or file, or from writing, is swallowed, so the
        // caller gets no sign that a write failed.
        try {
            val dirFile: File? = File(logDir)
            if (dirFile?.exists()?.not() == true) {
                dirFile.mkdirs()
            }

            val logFile: File? = File(logDir, logFileName)
            if (logFile?.exists()?.not() == true) {
                logFile.createNewFile()
            }

            var writer: Writer? = null
            val fileSize: Long? = logFile?.length()
            fileSize?.let {
                // Adds the file's current length to the record's character count. For example,
                // 51,000 + 300 exceeds 51,200, so the FileWriter opens without append, truncates
                // the file and starts it again with this record.
                val total = it + sb.length.toLong()
                if (total <= MAX_LOG_SIZE) {
                    writer = FileWriter(logFile, true)
                } else {
                    writer = FileWriter(logFile)
                }

                try {
                    writer!!.write(sb.toString())
                    writer!!.flush()
                } finally {
                    // Closing in finally releases the file even when write or flush throws.
                    writer!!.close()
                }
            }
        } catch (_: Exception) {
        }
    }

    // combines the name, the type parameters, the element names and the element kinds
    fun typeHashCode(
        typeName: TypeDescriptor,
        typeParams: Array<TypeDescriptor>,
    ): Int {
        var result = typeName.name().hashCode()
        // The result is ((nameHash·31 + paramsHash)·31 + namesHash)·31 + kindsHash.
        // contentHashCode makes it depend on the parameters' contents rather than on the array's
        // identity.
        result = result * 31 + typeParams.contentHashCode()

        var namesHash = 1
        var remaining = typeName.elementCount()
        while (remaining > 0) {
            // elementCount() - remaining walks the indices upward. With 3 elements, remaining goes
            // 3, 2, 1, giving indices 0, 1, 2. With no elements, both partial hashes stay 1.
            val element = typeName.elementAt(typeName.elementCount() - remaining)
            remaining--
            namesHash = namesHash * 31 + (element.name()?.hashCode() ?: 0)
        }

        var kindsHash = 1
        remaining = typeName.elementCount()
        while (remaining > 0) {
            val kind = typeName.elementAt(typeName.elementCount() - remaining).kind()
            remaining--
            kindsHash = kindsHash * 31 + (kind?.hashCode() ?: 0)
        }

        result = result * 31 + namesHash
        result = result * 31 + kindsHash
        return result
    }

    fun indexOfByte(buffer: Segment, byte: Byte, startIndex: Int, endIndex: Int): Int {
        // require throws IllegalArgumentException carrying the bad index. Because startIndex must
        // be below buffer.b(), a call fails whenever buffer.b() is 0.
        require(startIndex in 0 until buffer.b()) { startIndex }
        require(endIndex in startIndex..buffer.b()) { endIndex }

        val data = buffer.a
        val offset = buffer.b

        // Reads at buffer.b plus the index but returns the index alone. For startIndex 2 and
        // endIndex 5, positions 2, 3 and 4 are checked, and -1 means there was no match.
        for (index in startIndex until endIndex) {
            if (data[offset + index] == byte) {
                return index
            }
        }
        return -1
    }

    fun isEmptyBuffer(buffer: Segment): Boolean {
        return buffer.b() == 0
    }

    /**
     * For name P with elements x and y the result is "P(x, y)"; with no elements it is "P()".
     */
    fun renderTypeSignature(descriptor: TypeDescriptor): String =
        (0 until descriptor.elementCount()).joinToString(", ",
            prefix = descriptor.name() + "(",
            postfix = ")"
        ) { descriptor.elementAt(it).name() }
}
