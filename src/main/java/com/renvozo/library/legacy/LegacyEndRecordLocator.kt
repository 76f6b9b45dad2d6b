package com.renvozo.library.legacy

import androidx.paging.a_2
import flags.Closeables
import kotlinx.coroutines.internal.u
import locator.RecordLocator

private typealias Candidate = Function0

class LegacyEndRecordLocator : RecordLocator {

    private val prefixProvider: Candidate = CheckedPrefix()

    private val suffixProvider: Candidate = CheckedSuffix()

    override fun locate(source: u, size: Int): RecordLocator.Location? {
        val recordStart = size - 24L
        val buffer = a_2.a(source, recordStart, 4096)
        return if (buffer == null) {
            null
        } else {
            // The 24-byte tail holds three longs: a length at 0, then two check values at 8 and
            // 16.
            val suffix = buffer.getLong(8)
            val prefix = buffer.getLong(16)
            // Each provider returns Any. When its flag turns decoding off it returns "", which
            // never equals a Long, so the record is rejected.
            if (suffix == suffixProvider() && prefix == prefixProvider()) {
                val centralDirectoryLength = buffer.getLong(0)
                // Lengths at or above Int.MAX_VALUE are rejected before narrowing to Int.
                if (centralDirectoryLength < 0x7fffffff) {
                    // The offset is the stored length plus 8 bytes.
                    val centralDirectoryOffset = (centralDirectoryLength + 8).toInt()
                    val remaining = size - centralDirectoryOffset.toLong()
                    // An offset beyond the source size gives no location.
                    if (remaining >= 0L) {
                        RecordLocator.Location(centralDirectoryOffset, remaining)
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    companion object {

        /**
         * Same digit rule as EndRecordLocator: each character's code minus 35 is appended as a
         * decimal digit.
         */
        fun decodeNumber(locator: LegacyEndRecordLocator, s: String): Long {
            var index = 0
            var result: Long = 0
            val terminal = s.length
            while (index < terminal) {
                val digit = s[index++]
                result = result * 10 + (digit.code - 35)
            }
            return result
        }
    }

    private inner class CheckedSuffix : Candidate {

        override fun invoke(): Any {
            // Returning "" here makes the comparison in locate fail.
            return if (Closeables.suffixEnabled) {
                decodeNumber(this@LegacyEndRecordLocator, "%&&',(#*&*((,,##%%(")
            } else {
                ""
            }
        }
    }

    private inner class CheckedPrefix : Candidate {

        override fun invoke(): Any {
            return if (!Closeables.prefixDisabled) {
                decodeNumber(this@LegacyEndRecordLocator, "&)$*((%#')%+*$+*#$#")
            } else {
                ""
            }
        }
    }
}
