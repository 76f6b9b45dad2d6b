/*
 * Turns a protobuf Tombstone crash record into a plain-text tombstone report. tombstoneToText is
 * the only public entry point. It writes the header lines, the crashing thread via
 * printMainThread, a 50-entry log tail, the crashing tid's guest thread, the other threads in
 * ascending id order, open file descriptors and finally the full logs. Every private printer is a
 * StringBuilder extension that appends to the same builder, so output order is exactly call order.
 * Pointer-sized values are padded using pointerWidth, which comes from the tombstone's
 * architecture.
 */
package com.renvozo.library.appcia.crash.utils

import android.system.OsConstants
import com.renvozo.library.appcia.crash.TombstoneProtos
import com.renvozo.library.appcia.crash.TombstoneProtos.Architecture
import com.renvozo.library.appcia.crash.TombstoneProtos.BacktraceFrame
import com.renvozo.library.appcia.crash.TombstoneProtos.Cause
import com.renvozo.library.appcia.crash.TombstoneProtos.MemoryDump
import com.renvozo.library.appcia.crash.TombstoneProtos.MemoryError
import com.renvozo.library.appcia.crash.TombstoneProtos.Thread
import com.renvozo.library.appcia.crash.TombstoneProtos.Tombstone
import java.util.AbstractMap
import java.util.TreeSet

object TombstoneUtil {

    /**
     * Number of dump bytes shown per row in printThreadMemoryDump, both as hex words and in the
     * ASCII column.
     */
    private const val BYTES_PER_LINE: Int = 16
    /**
     * Bytes covered by one memory tag; the fault address is rounded down to a multiple of this to
     * find its granule.
     */
    private const val kTagGranuleSize: Int = 16
    /**
     * Tags printed per row in printTagDump, so one row spans 16 * 16 = 256 bytes of address space.
     */
    private const val kNumTagColumns: Int = 16

    /**
     * Maps an architecture to the ABI name shown in the header; any other value, including NONE,
     * prints as <unknown>.
     */
    private fun abiString(arch: Architecture): String = when (arch) {
        Architecture.ARM32 -> "arm"
        Architecture.ARM64 -> "arm64"
        Architecture.X86 -> "x86"
        Architecture.X86_64 -> "x86_64"
        Architecture.RISCV64 -> "riscv64"
        else -> "<unknown>"
    }

    /**
     * Appends String.format(format, args) followed by a newline; calling it with an empty string
     * emits a blank line, which the printers use between sections.
     */
    private fun StringBuilder.appendLine2(format: String, vararg args: Any) {
        append(String.format(format, *args))
        append('\n')
    }

    /**
     * Finishes a flag description: bits that no describeFlag call claimed are appended in hex as
     * unknown, and the text is wrapped in parentheses, or an empty string is returned when nothing
     * was described. For example, leftover 0x20 with desc "PR_PAC_APIAKEY" gives "
     * (PR_PAC_APIAKEY, unknown 0x20)".
     */
    private fun describeEnd(value: Long, desc: StringBuilder): String {
        if (value != 0L) {
            desc.append(String.format(", unknown 0x%x", value))
        }
        return if (desc.isEmpty()) "" else " ($desc)"
    }

    /**
     * Bit values for the flag names passed by the describe functions; the PAC names and the
     * tagged-address names reuse the same low bits, so the meaning depends on which describer
     * asks. Unrecognised names yield 0, which makes describeFlag a no-op.
     */
    private fun getFlagValue(flagName: String) = when (flagName) {
        "PR_TAGGED_ADDR_ENABLE" -> 1L
        "PR_MTE_TCF_SYNC" -> 2L
        "PR_MTE_TCF_ASYNC" -> 4L
        "PR_PAC_APIAKEY" -> 1L
        "PR_PAC_APIBKEY" -> 2L
        "PR_PAC_APDAKEY" -> 4L
        "PR_PAC_APDBKEY" -> 8L
        "PR_PAC_APGAKEY" -> 16L
        else -> 0L
    }

    /**
     * If the named bit is set, appends its name to desc, comma-separated, and returns value with
     * that bit cleared, so whatever remains at the end is the set of bits no call recognised.
     */
    private fun describeFlag(
        value: Long,
        flagName: String,
        desc: StringBuilder
    ): Long {
        var value = value
        val flagValue = getFlagValue(flagName)
        if ((value and flagValue) != 0L) {
            if (desc.isNotEmpty()) desc.append(", ")
            desc.append(flagName)
            value = value and flagValue.inv()
        }
        return value
    }

    /**
     * Chains describeFlag over the five PAC key bits 1, 2, 4, 8 and 16 in that order. Example: 0x5
     * gives " (PR_PAC_APIAKEY, PR_PAC_APDAKEY)", and 0x0 gives an empty string.
     */
    private fun describePacEnabledKeys(value: Long): String {
        val desc = StringBuilder()
        var value = value
        value = describeFlag(value, "PR_PAC_APIAKEY", desc)
        value = describeFlag(value, "PR_PAC_APIBKEY", desc)
        value = describeFlag(value, "PR_PAC_APDAKEY", desc)
        value = describeFlag(value, "PR_PAC_APDBKEY", desc)
        value = describeFlag(value, "PR_PAC_APGAKEY", desc)
        return describeEnd(value, desc)
    }

    /**
     * Decodes the three low control bits first, then the field held in bits 3 to 18.
     */
    private fun describeTaggedAddrCtrl(value: Long): String {
        val desc = StringBuilder()
        var value = value
        value = describeFlag(value, "PR_TAGGED_ADDR_ENABLE", desc)
        value = describeFlag(value, "PR_MTE_TCF_SYNC", desc)
        value = describeFlag(value, "PR_MTE_TCF_ASYNC", desc)

        // Bits 3 through 18 form a 16-bit field printed after shifting right by 3. Example:
        // 0x7fff9 sets bit 0 and the full field, giving " (PR_TAGGED_ADDR_ENABLE, mask 0xFFFF)".
        val mask = 0x7fff8L and value
        if (mask != 0L) {
            desc.append(String.format(", mask 0x%04X", mask shr 3))
            // Clearing the field keeps describeEnd from also reporting these bits as unknown.
            value = value and (0x7fff8L.inv())
        }

        return describeEnd(value, desc)
    }

    // Escapes control and undefined characters as octal sequences.
    private fun octEncode(data: String): String {
        val builder = StringBuilder(data.length)
        for (c in data.toCharArray()) {
            if (!Character.isISOControl(c) && Character.isDefined(c)) {
                builder.append(c)
            } else {
                // Three-digit octal of the char code, so a newline (10) becomes \012 and a tab (9)
                // becomes \011.
                builder.append(String.format("\\%03o", c.code))
            }
        }
        return builder.toString()
    }

    /**
     * On a 64-bit process the top byte (bits 56 to 63) is cleared, so 0xb400007f12345678 becomes
     * 0x0000007f12345678; a 32-bit process gets the value unchanged. The check is on the running
     * process, not on the tombstone's architecture.
     */
    private fun untagAddress(p: Long): Long = if (android.os.Process.is64Bit()) {
        (p and 0x00ff_ffff_ffff_ffffL)
    } else {
        p
    }

    /**
     * Pointer size in bytes: 4 for 32-bit ABIs, 8 for 64-bit ones and for any unrecognised
     * architecture; callers double it to get the hex digit count.
     */
    private fun pointerWidth(tombstone: Tombstone): Int = when (tombstone.arch) {
        Architecture.ARM32,
        Architecture.X86 -> 4

        Architecture.ARM64,
        Architecture.X86_64,
        Architecture.RISCV64 -> 8

        else -> 8
    }

    /**
     * Writes one line per frame: index, relative pc zero-padded to the pointer width and file
     * name, then the optional map offset, function name with its offset, and build id, in that
     * order.
     */
    private fun StringBuilder.printBacktrace(
        tombstone: Tombstone,
        backtrace: List<BacktraceFrame>
    ) {
        for ((idx, frame) in backtrace.withIndex()) {
            // An empty function name or build id leaves its parenthesised part out entirely.
            val function =
                if (frame.functionName.isNotEmpty()) " (${frame.functionName}+${frame.functionOffset})" else ""
            val build_id = if (frame.buildId.isNotEmpty()) " (BuildId: ${frame.buildId})" else ""

            // With an 8-byte pointer the pattern becomes %016x, so a relPc of 0x1a2b prints as
            // 0000000000001a2b.
            var line = String.format(
                "      #%02d pc %0${2 * pointerWidth(tombstone)}x  %s",
                idx,
                frame.relPc,
                frame.fileName
            )

            // Shown only when the frame was mapped from a nonzero file offset.
            if (frame.fileMapOffset != 0L) {
                line += " (offset 0x${String.format("%x", frame.fileMapOffset)})"
            }

            appendLine2("%s", "$line$function$build_id")
        }
    }

    /**
     * Prints the memory map section with the fault address marked in place: a ---> prefix on the
     * mapping that contains it, or a separate line saying it lies before, between or after the
     * mappings. The before and between wording relies on the mappings arriving in ascending
     * address order.
     */
    private fun StringBuilder.printMemoryMaps(tombstone: Tombstone) {
        // 64-bit values are split into two 8-digit halves joined by an apostrophe, so 0x7f12345678
        // prints as 0000007f'12345678; 32-bit values are plain 8-digit hex.
        fun formatPointer(width: Int, value: Long): String {
            if (width == 8) {
                return String.format(
                    "%08x" + "'" + "%08x",
                    value shr 32,
                    value and 0xffffffffL
                )
            } else {
                return String.format("%0" + (width * 2) + "x", value)
            }
        }

        val ptr_width = pointerWidth(tombstone)

        val additionalInfoLine = StringBuilder()
        additionalInfoLine.append(
            String.format(
                "memory map (%d %s):",
                tombstone.memoryMappingsList.size,
                if (tombstone.memoryMappingsList.size == 1) "entry" else "entries"
            )
        )

        val signalInfo = tombstone.signalInfo
        val hasFaultAddress = signalInfo.hasFaultAddress
        val addr = untagAddress(signalInfo.faultAddress)
        // preamblePrinted makes the header go out once, on the first mapping; printed records that
        // the fault location has been reported, so no later mapping or the closing check reports
        // it again.
        var preamblePrinted = false
        var printed = false
        for (mapping in tombstone.memoryMappingsList) {
            if (!preamblePrinted) {
                if (hasFaultAddress) {
                    // Only the first mapping is compared here: a fault below it lies below every
                    // mapping, and that note joins the header line instead of getting its own row.
                    if (addr < mapping.beginAddress) {
                        additionalInfoLine.append(
                            String.format(
                                "\n--->Fault address falls at %s before any mapped regions",
                                formatPointer(ptr_width, addr)
                            )
                        )
                        printed = true
                    } else {
                        additionalInfoLine.append(" (fault address prefixed with --->)")
                    }
                }
                appendLine2(additionalInfoLine.toString()) // start of memory maps section
                preamblePrinted = true
            }

            val line = StringBuilder("    ")
            // Example with mappings 0x1000-0x2000 and 0x3000-0x4000 and a fault at 0x2800: the
            // first row gets no marker, and on reaching the second mapping the fault is below its
            // start, so the between line is printed before that row.
            if (hasFaultAddress && !printed) {
                if (addr < mapping.beginAddress) {
                    appendLine2(
                        String.format(
                            "--->Fault address falls at %s between mapped regions",
                            formatPointer(ptr_width, addr)
                        )
                    )
                    printed = true
                } else if (addr < mapping.endAddress && mapping.beginAddress <= addr) {
                    line.append("--->")
                    printed = true
                }
            }
            // The range is printed inclusive, ending at endAddress - 1, while the size column
            // below uses the exclusive end.
            line.append(
                String.format(
                    "%s-%s",
                    formatPointer(ptr_width, mapping.beginAddress),
                    formatPointer(ptr_width, mapping.endAddress - 1)
                )
            )
            val readable = if (mapping.read) "r" else "-"
            val writable = if (mapping.write) "w" else "-"
            val executable = if (mapping.execute) "x" else "-"
            line.append(String.format(" %s%s%s", readable, writable, executable))
            line.append(
                String.format(
                    "  %8x  %8x",
                    mapping.offset,
                    mapping.endAddress - mapping.beginAddress
                )
            )

            // Build id and load bias only appear alongside a mapping name; unnamed mappings show
            // just range, permissions, offset and size.
            if (mapping.mappingName.length > 0) {
                line.append(String.format("  %s", mapping.mappingName))
                if (mapping.buildId.length > 0) {
                    line.append(String.format(" (BuildId: %s)", mapping.buildId))
                }
                if (mapping.loadBias != 0L) {
                    line.append(String.format(" (load bias 0x%x)", mapping.loadBias))
                }
            }

            appendLine2("%s", line.toString())
        }

        // Still unreported after the loop means the fault address is at or above the end of every
        // mapping.
        if (hasFaultAddress && !printed) {
            appendLine2(
                String.format(
                    "--->Fault address falls at %s after any mapped regions",
                    formatPointer(ptr_width, addr)
                )
            )
        }
    }

    /**
     * Prints one indented row of name/value pairs, with names left-aligned to three characters and
     * values as uppercase hex zero-padded to twice word_size digits.
     */
    private fun StringBuilder.printRegisterRow(
        word_size: Int,
        row: List<Map.Entry<String, Long>>
    ) {
        val sb = StringBuilder("  ")
        for (it in row) {
            val name = it.key
            val register = it.value
            sb.append(String.format("  %-3s %0" + word_size * 2 + "X", name, register))
        }
        append(sb).append('\n')
    }

    /**
     * Prints the tag grid around the fault, only when signal info, a fault address and adjacent
     * metadata are all present, and skips an empty MTE tag buffer. Each character of tags is one
     * granule's tag, in order from metadata.beginAddress.
     */
    private fun StringBuilder.printTagDump(tombstone: Tombstone) {
        if (!tombstone.hasSignalInfo()) {
            return
        }

        val signalInfo = tombstone.signalInfo

        if (!signalInfo.hasFaultAddress || !signalInfo.hasFaultAdjacentMetadata()) {
            return
        }

        val metadata = signalInfo.faultAdjacentMetadata

        if (metadata.metadataCase == MemoryDump.MetadataCase.ARM_MTE_METADATA &&
            metadata.armMteMetadata.memoryTags.isEmpty()
        ) {
            return
        }

        val tags = metadata.armMteMetadata.memoryTags.toStringUtf8()

        appendLine2("")
        appendLine2(
            "Memory tags around the fault address (0x%016x), one tag per %d bytes:",
            signalInfo.faultAddress,
            kTagGranuleSize
        )

        val num_tags = tags.length
        // Fault address rounded down to its tag granule.
        val fault_granule = untagAddress(signalInfo.faultAddress) and (kTagGranuleSize - 1).toLong().inv()
        // Rows are aligned to 256-byte boundaries, so the first row can begin before beginAddress
        // and the last can run past the tagged range.
        val row_size = kNumTagColumns * kTagGranuleSize

        var tag_index = 0
        var row = 0
        // The loop ends once every tag has been consumed. Example: beginAddress 0x1010 with 20
        // tags gives row 0x1000 with a dot for 0x1000 and 15 tags, then row 0x1100 with 5 tags and
        // 11 dots.
        while (tag_index < num_tags) {
            // Address rounded down to the closest multiple of row_size:
            val row_addr = (metadata.beginAddress + row * row_size) and (row_size - 1).toLong().inv()

            val line = StringBuilder()
            var is_fault_row = false
            for (col in 0 until kNumTagColumns) {
                // A granule consumes a tag only when it lies inside [beginAddress, beginAddress +
                // num_tags * 16), which keeps tag_index in step with granule order.
                val granule_addr = col * kTagGranuleSize + row_addr

                if (granule_addr >= metadata.beginAddress &&
                    granule_addr < metadata.beginAddress + num_tags * kTagGranuleSize
                ) {
                    // The fault granule's tag is bracketed and its row gets the => marker.
                    if (granule_addr == fault_granule) {
                        line.append(String.format("[%1x]", tags[tag_index].code))
                        tag_index++
                        is_fault_row = true
                        continue
                    }
                    line.append(String.format(" %1x ", tags[tag_index].code))
                    tag_index++
                } else {
                    // Outside the metadata: an empty cell occupying the same visual space.
                    line.append(" . ")
                }
            }
            // Drops the trailing space of a final " x " or " . " cell; a row ending in a bracketed
            // fault cell is left as is.
            if (line[line.length - 1] == ' ') {
                line.setLength(line.length - 1)
            }

            if (is_fault_row) {
                appendLine2(String.format("    =>0x%016x:%s", row_addr, line.toString()))
            } else {
                appendLine2(String.format("      0x%016x:%s", row_addr, line.toString()))
            }
            row++
        }
    }

    /**
     * Prints every log buffer, each under its own header. A nonzero tail limits each buffer to its
     * last tail entries; zero prints all of them.
     */
    private fun StringBuilder.printLogs(tombstone: Tombstone, tail: Int) {
        tombstone.logBuffersList.forEach { buffer ->
            if (tail != 0) {
                appendLine2("--------- tail end of log ${buffer.name}")
            } else {
                appendLine2("--------- log ${buffer.name}")
            }

            var start = 0
            if (tail != 0) {
                // If the buffer holds fewer than tail entries the difference is negative and
                // printing starts at 0, so 30 entries with tail 50 prints all 30.
                val buffer_tail = buffer.logsList.size - tail
                if (buffer_tail >= 0) {
                    start = buffer_tail
                }
            }

            for (i in (start until buffer.logsList.size)) {
                val msg = buffer.logsList[i]
                val pri = if (msg.priority < 9) ".!VDIWEFS"[msg.priority] else '?'

                append("${msg.timestamp} ${msg.pid} ${msg.tid} ${pri} ${msg.tag}: ${msg.message}")
                append('\n')
            }
        }
    }

    /**
     * Layout for a non-crashing thread: header, registers, backtrace, then memory dumps, without
     * the signal, cause or map sections of printMainThread.
     */
    private fun StringBuilder.printThread(tombstone: Tombstone, thread: Thread) {
        printThreadHeader(tombstone, thread)
        printThreadRegisters(tombstone, thread)
        printThreadBacktrace(tombstone, thread)
        printThreadMemoryDump(tombstone, thread)
    }

    /**
     * Prints a guest-architecture thread for the given tid after a separator, reusing the
     * register, backtrace and memory dump printers, but with no header and no backtrace notes.
     */
    private fun StringBuilder.printGuestThread(
        tombstone: Tombstone,
        guestThread: Thread,
        tid: Int
    ) {
        appendLine2("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---")
        val header = "$tid"
        appendLine2("Guest thread information for tid: $header")
        printThreadRegisters(tombstone, guestThread)
        appendLine2("")
        appendLine2("${guestThread.currentBacktraceList.size} total frames")
        appendLine2("backtrace:")
        val backtrace = guestThread.currentBacktraceList
        printBacktrace(tombstone, backtrace)
        printThreadMemoryDump(tombstone, guestThread)
    }

    /**
     * Backtrace notes, if any, each get their own NOTE: line before the frames.
     */
    private fun StringBuilder.printThreadBacktrace(tombstone: Tombstone, thread: Thread) {
        appendLine2("")
        appendLine2("")
        appendLine2("%d total frames", thread.currentBacktraceList.size)
        appendLine2("backtrace:")

        if (thread.backtraceNoteList.isNotEmpty()) {
            val note = thread.backtraceNoteList.joinToString("\n  NOTE: ")
            appendLine2("  NOTE: $note")
        }

        printBacktrace(tombstone, thread.currentBacktraceList)
    }

    /**
     * The first command line argument doubles as the executable name in the pid line; with no
     * command line both show <unknown>.
     */
    private fun StringBuilder.printThreadHeader(tombstone: Tombstone, thread: Thread) {
        val executableName: String
        if (tombstone.commandLineList.isNotEmpty()) {
            executableName = tombstone.commandLineList[0]
            val cmdline = tombstone.commandLineList.joinToString(" ")
            appendLine2("Cmdline: %s", cmdline)
        } else {
            appendLine2("Cmdline: <unknown>")
            executableName = "<unknown>"
        }
        appendLine2(
            "pid: %d, tid: %d, name: %s  >>> %s <<<",
            tombstone.pid,
            thread.id,
            thread.name,
            executableName
        )
        appendLine2("uid: %d", tombstone.uid)

        // -1 marks a value that was not recorded, so its line is skipped; otherwise the raw value
        // is shown as 16 hex digits followed by its decoded flags.
        if (thread.taggedAddrCtrl != -1L) {
            appendLine2(
                "tagged_addr_ctrl: %016x%s",
                thread.taggedAddrCtrl,
                describeTaggedAddrCtrl(thread.taggedAddrCtrl)
            )
        }

        if (thread.pacEnabledKeys != -1L) {
            appendLine2(
                "pac_enabled_keys: %016x%s",
                thread.pacEnabledKeys,
                describePacEnabledKeys(thread.pacEnabledKeys)
            )
        }
    }

    /**
     * Registers are split into general registers, listed in gpRegisters per architecture, and the
     * rest. The rest are printed four per row in the order received; gp registers are held back
     * and printed together as one final row however many there are. An unrecognised architecture
     * prints a message and no registers.
     */
    private fun StringBuilder.printThreadRegisters(tombstone: Tombstone, thread: Thread) {
        val pairsToPrint = ArrayList<Map.Entry<String, Long>>()
        val gpPairsToPrint = ArrayList<Map.Entry<String, Long>>()
        val gpRegisters = hashSetOf<String>()
        val word_size = pointerWidth(tombstone)
        when (tombstone.arch) {
            Architecture.ARM32, Architecture.ARM64 -> {
                gpRegisters.addAll(listOf("ip", "lr", "sp", "pc", "pst"))
            }

            Architecture.RISCV64 -> {
                gpRegisters.addAll(listOf("ra", "sp", "pc"))
            }

            Architecture.X86 -> {
                gpRegisters.addAll(listOf("ebp", "esp", "eip"))
            }

            Architecture.X86_64 -> {
                gpRegisters.addAll(listOf("rbp", "rsp", "rip"))
            }

            else -> {
                appendLine2("Unknown architecture ${tombstone.arch} printing thread registers")
                return
            }
        }

        for (it in thread.registersList) {
            val register = it.u64
            val pairsList = if (it.name in gpRegisters) {
                gpPairsToPrint
            } else {
                pairsToPrint
            }

            pairsList.add(AbstractMap.SimpleEntry(it.name, register))
            // Only the non-gp list is flushed at four, so six non-gp registers give a row of four
            // and, after the loop, a row of two.
            if (pairsToPrint.size == 4) {
                printRegisterRow(word_size, pairsToPrint)
                pairsToPrint.clear()
            }
        }

        // Print any remaining non gp registers.
        if (pairsToPrint.isNotEmpty()) {
            printRegisterRow(word_size, pairsToPrint)
        }

        // Print the gp registers last.
        printRegisterRow(word_size, gpPairsToPrint)
    }

    /**
     * Crashing-thread layout, in order: header, signal line, first cause, abort message, crash
     * details, registers, async note, backtrace, stack history, per-cause heap backtraces, tag
     * dump, MTE note, memory dumps and memory map.
     */
    private fun StringBuilder.printMainThread(tombstone: Tombstone, thread: Thread) {
        printThreadHeader(tombstone, thread)

        val sender_desc = (tombstone.signalInfo).let {
            if (it.hasSender) String.format(" from pid %d, uid %d", it.senderPid, it.senderUid) else ""
        }

        var is_async_mte_crash = false;
        var is_allocation_tag_check_fault = false
        if (!tombstone.hasSignalInfo()) {
            appendLine2("signal information missing")
        } else {
            val si = tombstone.signalInfo
            // The fault address is padded to the pointer width, for example 0x0000000000001234 on
            // a 64-bit ABI; dashes are printed when there is none.
            val fault_addr_desc: String = if (si.hasFaultAddress) {
                String.format(
                    "0x%0" + (2 * pointerWidth(tombstone)) + "x",
                    si.faultAddress
                )
            } else {
                "--------"
            }
            appendLine2(
                String.format(
                    "signal %d (%s), code %d (%s%s), fault addr %s",
                    si.number,
                    si.name,
                    si.code,
                    si.codeName,
                    sender_desc,
                    fault_addr_desc
                )
            )
            // SIGSEGV with code 8 turns on the delayed-crash note; codes 8 and 9 turn on the
            // closing MTE line.
            is_async_mte_crash = si.number == OsConstants.SIGSEGV && si.code == 8
            is_allocation_tag_check_fault = is_async_mte_crash || (si.number == OsConstants.SIGSEGV && si.code == 9)
        }

        // Only the first cause goes here; when there are several, all of them are listed again
        // further down.
        if (tombstone.causesList.isNotEmpty()) {
            appendLine2("Cause: %s", tombstone.causesList[0].humanReadable)
        }

        if (tombstone.abortMessage.length != 0) {
            appendLine2("Abort message: '%s'", tombstone.abortMessage)
        }

        // Names and data are octal-escaped, so control characters in them cannot split a detail
        // across lines.
        tombstone.crashDetailsList.forEach {
            appendLine2(
                "Extra crash detail: %s: '%s'",
                octEncode(it.name.toStringUtf8()),
                octEncode(it.data.toStringUtf8())
            )
        }

        printThreadRegisters(tombstone, thread)

        if (is_async_mte_crash) {
            appendLine2("Note: This crash is a delayed async MTE crash. Memory corruption has occurred")
            appendLine2("      in this process. The stack trace below is the first system call or context")
            appendLine2("      switch that was executed after the memory corruption happened.")
        }

        printThreadBacktrace(tombstone, thread)
        if (tombstone.causesCount > 1) {
            appendLine2("")
            appendLine2("Note: multiple potential causes for this crash were detected, listing them in decreasing order of likelihood.")
        }

        // Show a stack history buffer, if it exists.
        if (tombstone.hasStackHistoryBuffer()) {
            tombstone.stackHistoryBuffer.entriesList.forEach {
                var message = String.format(
                    "stack_record fp:0x%016x tag:0x%016x pc:%s+0x%016x",
                    it.fp,
                    it.tag,
                    it.addr.fileName,
                    it.addr.relPc
                )
                if (it.addr.buildId.length != 0) {
                    message += String.format(" (BuildId: %s)", it.addr.buildId)
                }

                appendLine2("%s", message)
            }
        }

        // With more than one cause each gets its own Cause line; for heap memory errors the
        // deallocation and then the allocation backtrace follow, each only if it has frames.
        tombstone.causesList.forEach {
            if (tombstone.causesCount > 1) {
                appendLine2("")
                appendLine2("Cause: %s", it.humanReadable)
            }
            if (it.detailsCase == Cause.DetailsCase.MEMORY_ERROR && it.memoryError.locationCase == MemoryError.LocationCase.HEAP) {
                it.memoryError.heap.let { heap ->
                    if (heap.deallocationBacktraceCount != 0) {
                        appendLine2("")
                        appendLine2("deallocated by thread %x:", heap.deallocationTid)
                        printBacktrace(tombstone, heap.deallocationBacktraceList)
                    }
                    if (heap.allocationBacktraceCount != 0) {
                        appendLine2("")
                        appendLine2("allocated by thread %x:", heap.allocationTid)
                        printBacktrace(tombstone, heap.allocationBacktraceList)
                    }
                }
            }
        }

        printTagDump(tombstone)

        // Printed for either MTE signal code, after the tag dump.
        if (is_allocation_tag_check_fault) {
            appendLine2("")
            appendLine2("Learn more about MTE reports: https://source.android.com/docs/security/test/memory-safety/mte-reports")
        }

        printThreadMemoryDump(tombstone, thread)
        // The memory map section is skipped entirely when there are no mappings.
        val memoryMapings = tombstone.memoryMappingsList
        if (memoryMapings.isNotEmpty()) {
            printMemoryMaps(tombstone)
        }

    }

    /**
     * Hex dump of each recorded memory region, BYTES_PER_LINE bytes per row, shown as
     * pointer-width words followed by an ASCII column.
     */
    private fun StringBuilder.printThreadMemoryDump(tombstone: Tombstone, thread: Thread) {

        val ptr_width = pointerWidth(tombstone)

        thread.memoryDumpList.forEach {
            appendLine2("")
            if (it.mappingName.isEmpty()) {
                appendLine2("memory near ${it.registerName}:")
            } else {
                appendLine2("memory near %s (%s):", it.registerName, it.mappingName)
            }

            val begin_address = it.beginAddress
            val mem = it.memory.toByteArray()
            val print_address = it.metadataCase == MemoryDump.MetadataCase.ARM_MTE_METADATA

            for (row in (0 until mem.size step BYTES_PER_LINE)) {
                // With MTE metadata, the tag byte for this row goes into the top byte of the
                // printed address; rows without a tag use the plain begin address.
                val address = if (print_address && it.armMteMetadata.memoryTags.size() > row / BYTES_PER_LINE) {
                    begin_address or (it.armMteMetadata.memoryTags.toByteArray()[row / BYTES_PER_LINE].toLong() shl 56)
                } else {
                    begin_address
                }
                val lineContents = StringBuilder(String.format("    %0${2 * ptr_width}x", address + row))
                val bytesAvailable = minOf(BYTES_PER_LINE, mem.size - row)
                // Bytes are combined little-endian, so with a 4-byte width the bytes 01 02 03 04
                // become the word 04030201. A short final row builds its last word from only the
                // remaining bytes.
                for (i in (0 until bytesAvailable step ptr_width)) {
                    var word = 0L

                    for (j in (0 until ptr_width)) {
                        if (i + j >= bytesAvailable) {
                            break
                        }
                        word = word or ((mem[row + i + j].toLong() and 0xff) shl (8 * j))
                    }

                    lineContents.append(String.format(" %0${2 * ptr_width}" + "x", word))
                }
                lineContents.append("  ")
                // Done with the hex values. Put in ascii.
                for (i in (0 until BYTES_PER_LINE)) {
                    // Only bytes 32 to 126 print as themselves.
                    if (i < bytesAvailable) {
                        val x = mem[row + i]
                        if (x >= 32 && x < 127) {
                            lineContents.append(x.toInt().toChar())
                            continue
                        }
                    }

                    // Non-printable or past the end of the dump.
                    lineContents.append('.')
                }
                appendLine2("%s", lineContents.toString())
            }
        }
    }

    /**
     * Renders a protobuf tombstone as a text tombstone.
     */
    fun tombstoneToText(tombstone: Tombstone): String {
        val builder = StringBuilder()

        with(builder) {
            appendLine2("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***")
            appendLine2("Build fingerprint: %s", tombstone.buildFingerprint)
            appendLine2("Revision: %s", tombstone.revision)
            appendLine2("ABI: %s", abiString(tombstone.arch))

            if (tombstone.guestArch != Architecture.NONE) {
                appendLine2(
                    "Guest architecture: %s",
                    abiString(tombstone.guestArch)
                )
            }

            appendLine2("Timestamp: %s", tombstone.timestamp)
            appendLine2("Process uptime: %d s", tombstone.processUptime)

            // The page size line appears only for a size other than 4096; the 16 KB flag is shown
            // only when the size is 4096.
            if (tombstone.pageSize != 4096) {
                appendLine2("Page size: %d bytes", tombstone.pageSize)
            } else if (tombstone.hasBeen16KbMode) {
                appendLine2("Has been in 16kb mode: yes")
            }

            val threads = tombstone.threads
            // threads is keyed by thread id; without an entry for the crashing tid, the report
            // stops after this message and holds only the header lines.
            val main_thread = threads[tombstone.tid]
            if (main_thread == null) {
                appendLine2("failed to find entry for main thread in tombstone")
                return@with
            }
            printMainThread(tombstone, main_thread)
            // A 50-entry tail of each log buffer follows the crashing thread; the full logs come
            // last.
            printLogs(tombstone, 50)
            val guestThreads = tombstone.guestThreads
            val main_guest_thread = guestThreads[tombstone.tid]
            if (main_guest_thread != null) {
                printGuestThread(tombstone, main_guest_thread, tombstone.tid)
            }

            // process the other threads
            val sortedThreads = TreeSet<Int>()
            // All other thread ids go into a TreeSet so they print in ascending order, each
            // followed by its guest thread if there is one.
            for ((id, _) in threads) {
                if (id == tombstone.tid.toInt()) {
                    continue
                }
                sortedThreads.add(id)
            }
            sortedThreads.forEach {
                appendLine2("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---")
                printThread(tombstone, threads[it]!!)
                guestThreads[it]?.let { guestThread ->
                    printGuestThread(tombstone, guestThread, it)
                }
            }

            if (tombstone.openFdsList.size > 0) {
                appendLine2("")
                appendLine2("open files:")
                tombstone.openFdsList.forEach {
                    // Descriptors with an owner show the owner and tag in hex; the rest show
                    // unowned.
                    val tag = if (it.owner.isNotEmpty()) {
                        String.format("owned by %s 0x%x", it.owner, it.tag)
                    } else {
                        null
                    }
                    val path = it.path
                    appendLine2("    fd %d: %s (%s)", it.fd, path, tag ?: "unowned")
                }
            }

            printLogs(tombstone, 0)
        }

        return builder.toString()
    }
}
