package elf

import java.io.Closeable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

/**
 * Reads the DT_NEEDED entries (the libraries an ELF shared object depends on) from a channel
 * positioned at the start of the ELF file.
 */
class ElfDependencyParser(private val channel: FileChannel) : Closeable {

    private val base: Long = channel.position()

    private fun read(offset: Long, size: Int, order: ByteOrder): ByteBuffer {
        val buffer = ByteBuffer.allocate(size).order(order)
        var read = 0
        while (read < size) {
            val n = channel.read(buffer, base + offset + read)
            if (n < 0) throw IllegalStateException("unexpected end of ELF file")
            read += n
        }
        buffer.flip()
        return buffer
    }

    fun parseNeededDependencies(): List<String> {
        val ident = read(0, 16, ByteOrder.LITTLE_ENDIAN)
        if (ident.getInt(0) != 0x464c457f) throw IllegalStateException("not an ELF file")
        val is64 = ident.get(4).toInt() == 2
        val order = if (ident.get(5).toInt() == 2) ByteOrder.BIG_ENDIAN else ByteOrder.LITTLE_ENDIAN
        val header = read(0, if (is64) 64 else 52, order)
        val phOff = if (is64) header.getLong(32) else header.getInt(28).toLong() and 0xffffffffL
        val phEntSize = (if (is64) header.getShort(54) else header.getShort(42)).toInt() and 0xffff
        val phNum = (if (is64) header.getShort(56) else header.getShort(44)).toInt() and 0xffff

        // Program headers: the dynamic segment, and the load segments that map addresses to file
        // offsets.
        var dynOffset = -1L
        val loads = ArrayList<LongArray>()
        for (i in 0 until phNum) {
            val ph = read(phOff + i.toLong() * phEntSize, phEntSize, order)
            val type = ph.getInt(0)
            val offset = if (is64) ph.getLong(8) else ph.getInt(4).toLong() and 0xffffffffL
            val vaddr = if (is64) ph.getLong(16) else ph.getInt(8).toLong() and 0xffffffffL
            val fileSize = if (is64) ph.getLong(32) else ph.getInt(16).toLong() and 0xffffffffL
            if (type == 2) dynOffset = offset
            if (type == 1) loads.add(longArrayOf(vaddr, fileSize, offset))
        }
        if (dynOffset < 0) return emptyList()

        // Dynamic entries: DT_NEEDED (1) names and the string table address DT_STRTAB (5).
        val entrySize = if (is64) 16 else 8
        val needed = ArrayList<Long>()
        var strTab = -1L
        var index = 0L
        while (true) {
            val entry = read(dynOffset + index * entrySize, entrySize, order)
            val tag = if (is64) entry.getLong(0) else entry.getInt(0).toLong()
            val value = if (is64) entry.getLong(8) else entry.getInt(4).toLong() and 0xffffffffL
            if (tag == 0L) break
            if (tag == 1L) needed.add(value)
            if (tag == 5L) strTab = value
            index++
        }
        val load = loads.firstOrNull { strTab >= it[0] && strTab < it[0] + it[1] } ?: return emptyList()
        val strTabOffset = strTab - load[0] + load[2]
        return needed.map { readString(strTabOffset + it, order) }
    }

    private fun readString(offset: Long, order: ByteOrder): String {
        val bytes = StringBuilder()
        var position = offset
        while (true) {
            val b = read(position++, 1, order).get(0).toInt()
            if (b == 0) return bytes.toString()
            bytes.append(b.toChar())
        }
    }

    override fun close() {
        channel.close()
    }
}
