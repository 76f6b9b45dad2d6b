package upload

import android.net.Uri
import app.AppContextHolder
import java.io.InputStream
import java.io.RandomAccessFile

/**
 * Reads an upload's content block by block: chunkSize bytes from a given offset of the file at
 * [filePath], or of the content at [uri], up to [fileSize]. The last block is shorter; past the end
 * a block is empty. [close] releases what is open.
 */
class SyncBlockUpload(val chunkSize: Long, val fileSize: Long) {
    var filePath: String? = null
    var uri: Uri? = null

    private var file: RandomAccessFile? = null
    private var stream: InputStream? = null
    private var streamOffset = 0L

    fun readChunk(offset: Long): ByteArray {
        val length = minOf(chunkSize, fileSize - offset)
        if (length <= 0) return ByteArray(0)
        val block = ByteArray(length.toInt())
        val source = uri
        val read = if (source != null) readUri(source, offset, block) else readFile(offset, block)
        return if (read == block.size) block else block.copyOf(maxOf(read, 0))
    }

    fun readBlock(offset: Long): ByteArray = readChunk(offset)

    private fun readFile(offset: Long, block: ByteArray): Int {
        val input = file ?: RandomAccessFile(filePath, "r").also { file = it }
        input.seek(offset)
        var total = 0
        while (total < block.size) {
            val n = input.read(block, total, block.size - total)
            if (n < 0) break
            total += n
        }
        return total
    }

    /** The content stream goes forward only: a block before the stream's place reopens it. */
    private fun readUri(source: Uri, offset: Long, block: ByteArray): Int {
        var input = stream
        if (input == null || offset < streamOffset) {
            input?.close()
            input = AppContextHolder.context.contentResolver.openInputStream(source)
                ?: return 0
            stream = input
            streamOffset = 0
        }
        while (streamOffset < offset) {
            val skipped = input.skip(offset - streamOffset)
            if (skipped <= 0) return 0
            streamOffset += skipped
        }
        var total = 0
        while (total < block.size) {
            val n = input.read(block, total, block.size - total)
            if (n < 0) break
            total += n
        }
        streamOffset += total
        return total
    }

    fun close() {
        file?.close()
        file = null
        stream?.close()
        stream = null
    }
}
