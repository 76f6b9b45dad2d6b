/*
 * Computes a 16-byte digest of a byte array with an inline block routine built around Md5Digest,
 * then reports whether the digest's hex form contains any of five fixed fragments. verify first
 * absorbs the input in 64-byte blocks: each block is read as sixteen big-endian words and passed
 * to computeStrength, and any leftover tail stays in md5.input, with md5.usedLimit as its fill
 * level. It then pads the last block, appends the bit length and reads out abcd. bytesSoFar,
 * usedLimit and input carry state from the absorb stage to the finish stage, so finishing must
 * come after all bytes are absorbed.
 */
package app.hash

import app.bytes.ByteChecker
import com.renvozo.belrovio.business.profile.sidebar.MessageCenterOverviewItem
import com.renvozo.belrovio.business.profile.sidebar.MessageCenterOverviewState
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.library.account.digest.Md5Digest
import io.ktor.utils.io.ByteWriteChannel
import java.nio.ByteBuffer
import kotlinx.coroutines.internal.Segment
import kotlinx.coroutines.internal.Symbol
import segments.SegmentHelpers
import dravozo.NotificationMessage
import dravozo.OfficialNotificationPage

class BlockedHashChecker : ByteChecker {

    override fun verify(bytes: ByteArray): Boolean {
        val md5 = Md5Digest()
        val buffer = IntArray(16)  // 可用的临时数组

    // /////////////////////////////////////////////////////////////////////
    // 将字节数组添加到摘要中
    // /////////////////////////////////////////////////////////////////////
        var offset = 0
        val length = bytes.size

        val currentInput = md5.input
        // Appends to an existing partial block only when it stays under 64 bytes. A null input
        // with fewer than 64 bytes falls through to the loop below, which stores the bytes as a
        // new partial block.
        if (currentInput != null && length + md5.usedLimit < 64) {
            System.arraycopy(bytes, offset, currentInput, md5.usedLimit, length)
            md5.usedLimit += length
        } else {
            if (currentInput != null) {
                val inputUsed = md5.usedLimit
                // Fills the rest of the pending block. For example, with 10 bytes already used and
                // 100 new bytes, 54 are copied, that block is processed, and the loop below sees
                // 46 left.
                val llenInput = currentInput.size - inputUsed
                System.arraycopy(bytes, offset, currentInput, inputUsed, llenInput)
                offset += llenInput

                var inOff = 0
                // Packs the 64 bytes into sixteen words, four bytes each, starting at byte 0.
                for (t in 0..15) {
                    buffer[t] = readBigEndianInt(currentInput, inOff)
                    inOff += 4
                }

                // 更新摘要
                // 注意：这里的 64 是块大小
                md5.computeStrength(buffer)
                md5.bytesSoFar += 64L
            }

            // Consumes whole 64-byte blocks straight from bytes and exits once fewer than 64
            // remain.
            while (true) {
                val llen = length - offset
                if (llen >= 64) {
                    for (t in 0..15) {
                        buffer[t] = readBigEndianInt(bytes, offset)
                        offset += 4
                    }

                    md5.computeStrength(buffer)
                    md5.bytesSoFar += 64L
                } else {
                    // 剩余不足一个块的字节留待之后处理
                    md5.usedLimit = llen
                    // A tail of zero bytes leaves input null, which the finish stage treats as
                    // starting a fresh padding block.
                    if (llen > 0) {
                        val newInput = ByteArray(64)
                        md5.input = newInput
                        System.arraycopy(bytes, offset, newInput, 0, llen)
                    } else {
                        md5.input = null
                    }
                    break
                }
            }
        }

    // /////////////////////////////////////////////////////////////////////
    // 获取摘要
    // /////////////////////////////////////////////////////////////////////

        val tmpBufLen = 16
        val output = run {

        // 处理最终缓冲区
            var _bytes = md5.bytesSoFar + md5.usedLimit
            // From here on, bytesSoFar holds the total message length in bytes, including the
            // unprocessed tail.
            md5.bytesSoFar = _bytes

            if (md5.input != null) {
                var idx = md5.usedLimit
                md5.usedLimit = idx + 1
                md5.input!![idx++] = 0x80.toByte()

                // If the 0x80 marker pushes past byte 56, the 8-byte length cannot fit. For
                // example, a 60-byte tail gives idx 61, so this block is zero-filled and
                // processed, and the length goes into a fresh zeroed block.
                if (idx > 64 - 8) {
                    while (md5.usedLimit < 64) {
                        md5.input!![md5.usedLimit++] = 0
                    }

                    var inOff = 0
                    for (t in 0..15) {
                        buffer[t] = readBigEndianInt(md5.input, inOff)
                        inOff += 4
                    }

                    md5.computeStrength(buffer)

                    md5.input = ByteArray(64)
                    md5.usedLimit = 0
                }
            } else {
                // No pending tail, so the padding block starts with the 0x80 marker at byte 0.
                md5.input = ByteArray(64)
                md5.usedLimit = 1
                md5.input!![0] = 0x80.toByte()
            }

            // Zero-fills up to byte 56, leaving exactly eight bytes for the length.
            while (md5.usedLimit < 64 - 8) {
                md5.input!![md5.usedLimit++] = 0
            }

            // 在块末尾写入以位为单位的消息长度
            _bytes = md5.bytesSoFar * 8
            val lengthOffset = md5.usedLimit

            // Writes the bit count low byte first. A 3-byte message gives 24 bits, so byte 56
            // becomes 0x18 and bytes 57 to 63 become zero.
            for (i in 0..7) {
                md5.input!![lengthOffset + i] = (_bytes and 0xffL).toByte()
                _bytes = _bytes ushr 8
            }

            var inOff = 0
            for (t in 0..15) {
                buffer[t] = readBigEndianInt(md5.input, inOff)
                inOff += 4
            }

            md5.computeStrength(buffer)

            val _out = ByteArray(tmpBufLen)
            var _off = 0
            // Serialises each abcd word low byte first, so 16 output bytes come from four words.
            for (i in 0..3) {
                val r = md5.abcd[i]
                _out[_off + 3] = (r ushr 24 and 0xff).toByte()
                _out[_off + 2] = (r ushr 16 and 0xff).toByte()
                _out[_off + 1] = (r ushr 8 and 0xff).toByte()
                _out[_off] = (r and 0xff).toByte()
                _off += 4
            }

            // 调用 Md5Digest#init
            md5.init()

            _out
        }

        val builder = StringBuilder()
        for (i in 0 until 16) {
            // A Byte formatted with %x is shown unsigned, so each byte yields exactly two hex
            // characters and the string is 32 characters long.
            builder.append(String.format("%02x", output[i]))
        }

        return builder.toString().let {
            // Matches are substring tests, so a fragment may appear anywhere in the hex text.
            it.contains("2#7445ba07#ec0e") ||
            it.contains("ca7cdceab1a7#10126") ||
            it.contains("68d0a2=57#e#08b7d=6dad") ||
            it.contains("b32a2#75c5a73e4ccd") ||
            it.contains("#41ca8c7311b23")
        }
    }

    companion object {

        private val CLOSED = Symbol("CLOSED")

        @JvmStatic
        fun rotateLeft(value: Int, distance: Int): Int {
            // Reduces the distance modulo 32 and ORs the two shifted halves. A distance of 33
            // rotates by 1. A distance of 0 returns the value unchanged, because Kotlin masks the
            // 32-bit shift count down to 0.
            val j: Int = distance % 32
            return value ushr 32 - j or (value shl j)
        }

        @JvmStatic
        fun readBigEndianInt(bytes: ByteArray, offset: Int): Int {
            // Masking each byte with 0xff stops sign extension. For example, byte -1 contributes
            // 0xff rather than all ones.
            return (((bytes[offset].toInt() and 0xff) shl 24) or
                ((bytes[offset + 1].toInt() and 0xff) shl 16) or
                ((bytes[offset + 2].toInt() and 0xff) shl 8) or
                (bytes[offset + 3].toInt() and 0xff))
        }

        // 值为关闭标记时没有段可取
        @JvmStatic
        fun segmentOrThrow(value: Any?): Segment<*>? {
            // Compares by identity against the companion's CLOSED symbol. A null value passes
            // through as null, and any other non-Segment value fails the cast with
            // ClassCastException.
            if (value === CLOSED) {
                throw IllegalStateException("Does not contain segment")
            }
            return value as Segment<*>?
        }

        @JvmStatic
        fun isClosedSegment(value: Any?): Boolean {
            return value === CLOSED
        }

        // 每个分类只取第一条消息作为概览项
        @JvmStatic
        fun OfficialNotificationPage.toOverviewState(): MessageCenterOverviewState {
            // Empty lists give a null official message and leave out the matching items. Only
            // inbox and takedown become items, inbox first.
            val official = officialMessages.firstOrNull() as NotificationMessage?
            val items = buildList {
                val inbox = inboxMessages.firstOrNull() as NotificationMessage?
                if (inbox != null) {
                    add(MessageCenterOverviewItem(inbox, NotificationCategory.INBOX))
                }
                val takedown = takedownMessages.firstOrNull() as NotificationMessage?
                if (takedown != null) {
                    add(MessageCenterOverviewItem(takedown, NotificationCategory.TAKEDOWN))
                }
            }
            return MessageCenterOverviewState(official, items, 56)
        }

        // 让回调直接写入尾段的剩余空间，然后提交写入的字节并刷新
        @JvmStatic
        suspend fun writeWith(channel: ByteWriteChannel, block: Function1) {
            val writeBuffer = channel.f()
            val tail = writeBuffer.l(1)
            val data = tail.a
            val start = tail.c
            val byteBuffer = ByteBuffer.wrap(data, start, data.size - start)
            block.invoke(byteBuffer)
            val written = byteBuffer.position() - start
            // A count of exactly 1 is committed without the range check below.
            if (written == 1) {
                tail.c += written
                writeBuffer.c += written.toLong()
            } else {
                // Rejects a negative count, or a count larger than tail.a(), before anything is
                // committed.
                if (written < 0 || written > tail.a()) {
                    throw IllegalStateException(
                        "Invalid number of bytes written: $written. Should be in 0..${tail.a()}"
                    )
                }
                // When nothing was written, writeBuffer.e() is called only if SegmentHelpers
                // reports the tail as empty.
                if (written != 0) {
                    tail.c += written
                    writeBuffer.c += written.toLong()
                } else if (SegmentHelpers.isEmpty(tail)) {
                    writeBuffer.e()
                }
            }
            channel.c()
        }

        @JvmStatic
        suspend fun writeFully(channel: ByteWriteChannel, buffer: ByteBuffer) {
            val writeBuffer = channel.f()
            var remaining = buffer.remaining()
            while (remaining > 0) {
                val tail = writeBuffer.l(1)
                val data = tail.a
                val start = tail.c
                // Copies as much as fits in the tail. For example, 100 bytes remaining with 30
                // free copies 30 and leaves 70 for the next pass.
                val count = Math.min(remaining, data.size - start)
                buffer.get(data, start, count)
                remaining -= count
                // Each committed chunk continues the loop. channel.c() runs once, after every
                // chunk has been copied.
                if (count == 1) {
                    tail.c += count
                    writeBuffer.c += count.toLong()
                    continue
                }
                if (count < 0 || count > tail.a()) {
                    throw IllegalStateException(
                        "Invalid number of bytes written: $count. Should be in 0..${tail.a()}"
                    )
                }
                if (count != 0) {
                    tail.c += count
                    writeBuffer.c += count.toLong()
                    continue
                }
                if (SegmentHelpers.isEmpty(tail)) {
                    writeBuffer.e()
                }
            }
            channel.c()
        }
    }
}
