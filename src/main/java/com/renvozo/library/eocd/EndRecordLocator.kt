package com.renvozo.library.eocd

import androidx.paging.a_2
import kotlinx.coroutines.internal.u
import locator.RecordLocator

private typealias Magic = Function0<Any>

class EndRecordLocator : RecordLocator {

    private val prefixProvider: Magic = MagicPrefix()

    private val suffixProvider: Magic = MagicSuffix()

    override fun locate(source: u, size: Int): RecordLocator.Location? {
        // The record is read from the last 24 bytes of the source.
        val recordStart = size - 24L
        val buffer = a_2.a(source, recordStart, 4096)
        // A failed read gives no location.
        return if (buffer == null) {
            null
        } else {
            // 在总长度上叠加两个解码得到的数值
            val centralDirectoryLength = size + (prefixProvider() as Number).toLong()
            // The source size plus the two decoded values gives the offset reported in the
            // location.
            val prefixLength = centralDirectoryLength + (suffixProvider() as Number).toLong()
            val suffixLength = size - prefixLength
            // An offset past the end of the source gives no location.
            if (suffixLength >= 0L) {
                // 将计算结果写入缓冲区
                buffer.putLong(prefixLength)
                // The offset is narrowed to Int and the remainder stays Long.
                RecordLocator.Location(prefixLength.toInt(), suffixLength)
            } else {
                null
            }
        }
    }

    companion object {

        /**
         * 将一个字符串解码为long类型的数
         *
         * 使用公式
         * result = result * 10 + (digit - 35);
         */
        fun decodeNumber(locator: EndRecordLocator, s: String): Long {
            var index = 0
            var result: Long = 0
            val terminal = s.length
            while (index < terminal) {
                val digit = s[index++]
                // Each character adds its code minus 35 as a decimal digit, so "$#" gives 10.
                // Characters are not range-checked, and the Long wraps on overflow.
                result = result * 10 + (digit.code - 35)
            }
            return result
        }
    }

    private inner class MagicSuffix : Magic {
        override fun invoke(): Any {
            return decodeNumber(this@EndRecordLocator, "%&&',(#*&*((,,##%%(")
        }
    }

    private inner class MagicPrefix : Magic {
        override fun invoke(): Any {
            return decodeNumber(this@EndRecordLocator, "&)$*((%#')%+*$+*#$#")
        }
    }
}
