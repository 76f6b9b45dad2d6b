package com.renvozo.belrovio.business.creation.decompose

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.util.zip.CRC32

/**
 * Writes one iTXt chunk (keyword "AIGC", UTF-8 text) into a PNG file, just before its IEND chunk;
 * [save] rewrites the file in place.
 */
internal class PngTextChunkWriter(private val file: File) {
    private var text: String? = null

    fun setAigcText(json: String) {
        text = json
    }

    @Throws(IOException::class)
    fun save() {
        val value = text ?: return
        val bytes = file.readBytes()
        if (bytes.size < PNG_SIGNATURE.size || !bytes.copyOf(PNG_SIGNATURE.size).contentEquals(PNG_SIGNATURE)) {
            throw IOException("not a PNG file: ${file.name}")
        }
        val iend = findChunk(bytes, "IEND") ?: throw IOException("PNG without IEND: ${file.name}")
        // iTXt: keyword, NUL, compression flag 0, method 0, empty language tag, NUL, empty
        // translated keyword, NUL, then the text.
        val data = ByteArrayOutputStream().apply {
            write("AIGC".toByteArray(Charsets.ISO_8859_1))
            write(byteArrayOf(0, 0, 0, 0, 0))
            write(value.toByteArray(Charsets.UTF_8))
        }.toByteArray()
        val chunk = ByteArrayOutputStream()
        DataOutputStream(chunk).apply {
            writeInt(data.size)
            val typeAndData = "iTXt".toByteArray(Charsets.ISO_8859_1) + data
            write(typeAndData)
            writeInt(CRC32().apply { update(typeAndData) }.value.toInt())
        }
        file.writeBytes(bytes.copyOfRange(0, iend) + chunk.toByteArray() + bytes.copyOfRange(iend, bytes.size))
    }

    /** Offset of the first chunk of [type], walking the chunks after the signature. */
    private fun findChunk(bytes: ByteArray, type: String): Int? {
        var offset = PNG_SIGNATURE.size
        while (offset + 8 <= bytes.size) {
            val length = ((bytes[offset].toInt() and 0xFF) shl 24) or ((bytes[offset + 1].toInt() and 0xFF) shl 16) or
                ((bytes[offset + 2].toInt() and 0xFF) shl 8) or (bytes[offset + 3].toInt() and 0xFF)
            if (String(bytes, offset + 4, 4, Charsets.ISO_8859_1) == type) return offset
            offset += 12 + length
        }
        return null
    }

    private companion object {
        val PNG_SIGNATURE = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)
    }
}
