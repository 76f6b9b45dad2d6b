/*
 * Turns crash-dump text (Java and native crash logs, ANR thread dumps) into maps keyed by thread
 * "name(tid)", and builds one-line summaries, memory figures and titled log sections. Callers pass
 * in one section of a log at a time. Most parsers chain checkAndSplitParam and getElement, so a
 * missing delimiter or index gives an empty list or "" rather than an exception. ANR text goes
 * through getAnrAllStackTrace and then getAnrStackTrace, which puts the main thread in one map and
 * all other threads in another. The singleton shares two SimpleDateFormat instances and a cache of
 * compiled regex patterns across every call.
 */
package com.renvozo.library.appcia.crash.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.getMemoryInfo
import com.renvozo.library.appcia.crash.R
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTCacheLog
import java.io.BufferedReader
import java.io.FileReader
import java.io.StringReader
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

internal object TombstoneParserUtil {
    /**
     * Initial capacity of the maps that hold the non-crashed threads.
     */
    private const val LEN_OTHER_THREAD_MAP_INIT_SIZE = 32

    /**
     * Used only by formatTime; Locale.US keeps the digits and separators ASCII whatever the device
     * locale is.
     */
    private val mNormalSimpleForamt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    /**
     * Parses timestamps with milliseconds and a numeric zone offset; its time zone is reset on
     * every deFormatTimeLong call.
     */
    private val mSimpleDateFormatHasMsAndTimeZone = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    /**
     * Maps a regex source string to its compiled Pattern; a source that fails to compile is never
     * stored, so it is retried on each request.
     */
    private val mPatternMap = HashMap<String, Pattern?>(4)

    /**
     * Gives a one-entry map; an empty thread name gives an empty map rather than an entry under
     * "".
     */
    fun getJavaStackTrace(javaStackTrace: String, tdName: String): Map<String, String> {
        val map = HashMap<String, String>(2)
        if (tdName.isNotEmpty()) {
            map[tdName] = javaStackTrace
        }
        return map
    }

    /**
     * Returns "" when no application has been registered in GlobalParams.
     */
    fun getVariantId(): String {
        return GlobalParams.application?.getString(R.string.meitu_ci_variant_id) ?: ""
    }

    /**
     * With a cause chain, takes the last "Caused by:" segment up to its first tab-indented frame:
     * "A: x\n\tat f\nCaused by: B: y\n\tat g" gives " B: y" (leading space kept); a last cause
     * without a "\n\t" frame gives "".
     */
    fun getJavaCrashSummary(javaStackTrace: String): String {
        val stackTrace = javaStackTrace
        return if (stackTrace.contains("Caused by:")) {
            val splitResult: MutableList<String> = checkAndSplitParam(stackTrace, "Caused by:")
            val reason: String = getElement(splitResult, splitResult.size - 1)
            getElement(checkAndSplitParam(reason, "\n\t"), 0)
        } else {
            // With no cause, the text before the first frame is the summary; with no frame line it
            // falls back to the first line, then to the whole text, and empty input gives
            // "unknown".
            val splitResult: MutableList<String> = checkAndSplitParam(stackTrace, "\n\t")
            when {
                splitResult.isNotEmpty() -> {
                    getElement(splitResult, 0)
                }
                !TextUtils.isEmpty(stackTrace) -> {
                    val splitResult: MutableList<String> = checkAndSplitParam(stackTrace, "\n")
                    if (splitResult.isNotEmpty()) {
                        getElement(splitResult, 0)
                    } else {
                        stackTrace
                    }
                }
                else -> {
                    "unknown"
                }
            }
        }
    }

    fun getNativeCrashSummary(signal: String, code: String, faultAddr: String): String {
        return "signal $signal,code $code,fault addr $faultAddr"
    }

    /**
     * Reads only the first line with all spaces removed: "pid: 12, tid: 34, name: worker  >>> app
     * <<<" becomes "pid:12,tid:34,name:worker>>>app<<<", and the comma fields 1 and 2 give
     * "worker(34)"; a header without ">>>" gives "()".
     */
    fun getThreadsName(originThreadStackTrace: String): String {
        val splitResult = checkAndSplitParam(originThreadStackTrace, "\n")
        return if (splitResult.isNotEmpty()) {
            val threadInfo = checkAndSplitParam(splitResult[0].replace(" ", ""), ">>>")
            val tName = checkAndSplitParam(threadInfo, 0, ",")
            val tid = getElement(checkAndSplitParam(tName, 1, "tid:"), 1)
            val name = getElement(checkAndSplitParam(tName, 2, "name:"), 1)
            "$name($tid)"
        } else ""
    }

    /**
     * Keeps the text after the " <<<\n\n" header and then after the "java stacktrace:\n" label; a
     * block with only the label, or missing either delimiter, gives "".
     */
    fun getThreadStackTrace(originThreadStackTrace: String): String {
        val splitResult = checkAndSplitParam(originThreadStackTrace, " <<<\n\n")
        val tempText = getElement(splitResult, 1)
        return if (tempText == "java stacktrace:\n\n") "" else {
            val splitResultTwo = checkAndSplitParam(tempText, "java stacktrace:\n")
            getElement(splitResultTwo, 1)
        }
    }

    /**
     * Stores the native frames followed by the Java frames under a "java stacktrace:" label, as
     * one string keyed by the thread name.
     */
    fun getNativeStackTrace(
        javaStackTrace: String,
        nativeStackTrace: String,
        tdName: String
    ): Map<String, String> {
        val map = HashMap<String, String>(2)
        val res = StringBuilder(nativeStackTrace).append("\njava stacktrace:\n")
            .append(javaStackTrace).toString()

        if (tdName.isNotEmpty()) {
            map[tdName] = res
        }
        return map
    }

    /**
     * Expects the lines after the /proc/meminfo header to start with MemTotal, MemFree and
     * MemAvailable, in that order; "MemTotal:   3891234 kB" becomes "3891234kb" and then 3891234 ×
     * 1024 = "3984623616" bytes.
     */
    fun getMemoryInfo(memoryInfo: String): Map<String, String> {
        val splitResult: MutableList<String> =
            checkAndSplitParam(memoryInfo, " System Summary (From: /proc/meminfo)\n")
        val memoryMap = HashMap<String, String>(6)
        val memoryArray: List<String> =
            checkAndSplitParam(getElement(splitResult, 1).replace(" ", ""), "\n")
        val memTotalString = formatMemory(getElement(checkAndSplitParam(memoryArray, 0, "MemTotal:"), 1))
        // An unparsable or missing total falls back to ActivityManager's figure; empty values
        // never become map entries.
        checkAndAddParam(memoryMap, "MemTotal", if (memTotalString == "") getMemoryTotalFromAM() else memTotalString)
        checkAndAddParam(memoryMap, "MemFree", formatMemory(getElement(checkAndSplitParam(memoryArray, 1, "MemFree:"), 1)))
        val memAvailableString = formatMemory(getElement(checkAndSplitParam(memoryArray, 2, "MemAvailable:"), 1))
        checkAndAddParam(memoryMap, "MemAvailable", if (memAvailableString == "") getMemoryAvailableFromAM() else memAvailableString)
        // Adds the RtMaxMemory, RtTotalMemory and RtFreeMemory keys, which cannot clash with the
        // three meminfo keys.
        memoryMap.putAll(getRuntimeMemory())
        return memoryMap
    }

    /**
     * Each dashed separator starts another thread block; empty pieces are skipped but still
     * counted, so maxIndex - 1 is always the last split piece.
     */
    fun getOtherThreadsFromJava(otherThreads: String): Map<String, String> {
        val threadMapList: List<String> = checkAndSplitParam(otherThreads, "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n")
        val otherThreadMap = HashMap<String, String>(LEN_OTHER_THREAD_MAP_INIT_SIZE)
        val maxIndex = threadMapList.size
        var index = 0
        for (originThreadStackTrace: String in threadMapList) {
            if (originThreadStackTrace.isNotEmpty()) {
                // otherTheads 的最后一条无用内容处理
                if (index == maxIndex - 1) {
                    val tempClippedString = clipJavaOtherThread(originThreadStackTrace)
                    otherThreadMap[getThreadsName(originThreadStackTrace)] = getThreadStackTrace(tempClippedString)
                } else {
                    // Blocks whose headers give the same name and tid overwrite earlier entries.
                    otherThreadMap[getThreadsName(originThreadStackTrace)] = getThreadStackTrace(originThreadStackTrace)
                }
            }
            index++
        }
        return otherThreadMap
    }

    /**
     * Same block walk as the Java version, but each value is the native backtrace section of the
     * block.
     */
    fun getOtherThreadsFromNative(otherThreads: String): Map<String, String> {
        val threadMapList = checkAndSplitParam(otherThreads, "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n")
        val otherThreadMap = HashMap<String, String>(LEN_OTHER_THREAD_MAP_INIT_SIZE)
        val maxIndex = threadMapList.size
        var index = 0
        for (originThreadStackTrace: String in threadMapList) {
            if (originThreadStackTrace.isNotEmpty()) {
                // otherTheads 的最后一条无用内容处理
                if (index == maxIndex - 1) {
                    val tempClippedString = clipNativeOtherThread(originThreadStackTrace)
                    otherThreadMap[getThreadsName(originThreadStackTrace)] = getNativeThreadTrace(tempClippedString)
                } else {
                    otherThreadMap[getThreadsName(originThreadStackTrace)] = getNativeThreadTrace(originThreadStackTrace)
                }
            }
            index++
        }
        return otherThreadMap
    }

    /**
     * Uses the text between the first and second "):\n"; inside it, threads are separated by blank
     * lines, and a final piece that is just "\n" is dropped.
     */
    fun getAnrAllStackTrace(otherThreads: String): List<String> {
        var allTrace = getElement(otherThreads.split("):\n"), 1)
        if (allTrace.isNotEmpty()) {
            val data = allTrace.split("\n\n")
            // split always returns at least one element, so the else branch only returns the same
            // list.
            return if (data.isNotEmpty()) {
                if (data.last() == "\n") {
                    data.subList(0, data.size - 1)
                } else {
                    data
                }
            } else {
                data
            }
        }
        return emptyList()
    }

    /**
     * The main thread is the block containing "main" in quotes followed by prio=; the unknown-tid
     * counter is shared across both maps, so numbering never repeats.
     */
    fun getAnrStackTrace(allThread: List<String>): Pair<Map<String, String>, Map<String, String>> {
        val pair = Pair(HashMap<String, String>(2), HashMap<String, String>(48))
        var unknownTidIndex = 1
        for (thread: String in allThread) {
            unknownTidIndex = if (isRegexMatcher(getCachePattern("\"main\".*prio=.*"), thread)) {
                assembleAnrThreadTrace(thread, pair.first, unknownTidIndex)
            } else {
                assembleAnrThreadTrace(thread, pair.second, unknownTidIndex)
            }
        }
        return pair
    }

    /**
     * Takes a live snapshot of every JVM thread instead of parsing a dump, and picks out the main
     * thread by the main Looper's Thread.
     */
    fun getAnrThreadBySelf(): Pair<Map<String, String>, Map<String, String>> {
        val pair = Pair(HashMap<String, String>(2), HashMap<String, String>(48))
        val mainThread = Looper.getMainLooper().thread
        Thread.getAllStackTraces().forEach{
            if (mainThread == it.key) {
                collectAnrThreadBySelf(pair.first, it.key, it.value)
            } else {
                collectAnrThreadBySelf(pair.second, it.key, it.value)
            }
        }
        return pair
    }

    /**
     * Builds a right-aligned table (21- and 8-wide columns) of this process's memory summary stats
     * in KB; with no application or no ActivityManager it returns "", and if a lookup throws it
     * returns the rows built so far.
     */
    private fun getProcessMemoryInfo(): String {
        val application = GlobalParams.application ?: return ""
        val stringBuilder = StringBuilder()
        stringBuilder.append(String.format(Locale.US, "%21s %8s\n", "", "Pss(KB)"))
        stringBuilder.append(String.format(Locale.US, "%21s %8s\n", "", "------"))
        try {
            val activityManager =
                application.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                    ?: return ""
            // Only one pid is requested, so the result array has exactly one entry.
            val myMemInfo = activityManager.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))[0]
            stringBuilder.append(
                String.format(
                    Locale.US,
                    "%21s %8s\n",
                    "Java Heap:",
                    myMemInfo.getMemoryStat("summary.java-heap")
                )
            )
            stringBuilder.append(
                String.format(
                    Locale.US,
                    "%21s %8s\n",
                    "Native Heap:",
                    myMemInfo.getMemoryStat("summary.native-heap")
                )
            )
            stringBuilder.append(
                String.format(
                    Locale.US,
                    "%21s %8s\n",
                    "Code:",
                    myMemInfo.getMemoryStat("summary.code")
                )
            )
            stringBuilder.append(
                String.format(
                    Locale.US,
                    "%21s %8s\n",
                    "Stack:",
                    myMemInfo.getMemoryStat("summary.stack")
                )
            )
            stringBuilder.append(
                String.format(
                    Locale.US,
                    "%21s %8s\n",
                    "Graphics:",
                    myMemInfo.getMemoryStat("summary.graphics")
                )
            )
            stringBuilder.append(
                String.format(
                    Locale.US,
                    "%21s %8s\n",
                    "Private Other:",
                    myMemInfo.getMemoryStat("summary.private-other")
                )
            )
            val systemMem: String? = myMemInfo.getMemoryStat("summary.system")
            stringBuilder.append(String.format(Locale.US, "%21s %8s\n", "System:", systemMem))
            stringBuilder.append(
                String.format(
                    Locale.US,
                    "%21s %8s %21s %8s\n",
                    "TOTAL:",
                    myMemInfo.getMemoryStat("summary.total-pss"),
                    "TOTAL SWAP:",
                    myMemInfo.getMemoryStat("summary.total-swap")
                )
            )
        } catch (e: Exception) {
            AppCIALog.w1("MtCrashCollector", Log.getStackTraceString(e))
        }
        return stringBuilder.toString()
    }

    /**
     * Formats in the device's default time zone, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    fun formatTime(timeStamp: Long): String = mNormalSimpleForamt.format(Date(timeStamp))

    /**
     * Gives the epoch milliseconds as decimal text.
     */
    fun deFormatTime(time: String): String = "" + deFormatTimeLong(time)

    /**
     * Resetting the zone on each call picks up changes to the default zone; any parse failure
     * returns the current time instead of null.
     */
    fun deFormatTimeLong(time: String): Long? {
        try {
            mSimpleDateFormatHasMsAndTimeZone.timeZone = TimeZone.getDefault()
            return mSimpleDateFormatHasMsAndTimeZone.parse(time)?.time
        } catch (e: Throwable) {
            AppCIALog.w1("MtCrashCollector", e.toString())
        }
        return System.currentTimeMillis()
    }

    /**
     * Only the exact string "yes" gives the foreground label; any other value, including "", gives
     * the background label.
     */
    fun getAppGround(foreground: String): String = when (foreground) {
        "yes" -> "前台"
        else -> "后台"
    }

    fun parseInfo(keyName: String, map: Map<String, String>): String {
        // A missing key and a key mapped to null both give "".
        return if (map.containsKey(keyName)) map[keyName] ?: "" else ""
    }


    /**
     * Quickly checks whether a java crash log (file or emergency text) reports an OOM-like error.
     * Any failure while reading is treated as OOM.
     */
    fun quickScreenJavaOOMFromFile(logPath: String?, emergency: String?): Boolean {
        // With no path the emergency text is scanned; only ".java.xcrash" files are opened, so any
        // other path gives false without reading.
        try {
            return when {
                logPath == null -> {
                    if (emergency == null) {
                        return false
                    }
                    BufferedReader(StringReader(emergency), 1536).use {
                        internalQuickScreenJavaOOMFromFile(it)
                    }
                }
                logPath.endsWith(".java.xcrash") -> {
                    BufferedReader(FileReader(logPath), 1536).use {
                        internalQuickScreenJavaOOMFromFile(it)
                    }
                }
                else -> false
            }
        } catch (th: Throwable) {
            return true
        }
    }

    /**
     * @return OOM return true, else return false
     */
    private fun internalQuickScreenJavaOOMFromFile(br: BufferedReader): Boolean {
        // Phase one looks through at most 30 lines for a header ending in ":" that contains "java
        // stacktrace"; if none is found by then, phase two still scans the lines that follow.
        var line: String?
        var countdownProtection = 30
        line = br.readLine()
        while (true) {
            //找到目标标志
            if (countdownProtection-- <= 0) {
                break
            }
            if (line == null) {
                return false
            }
            if (line.endsWith(":") && line.contains("java stacktrace")) {
                break
            }
            line = br.readLine()
        }
        // Phase two scans frames until a blank line or EOF, flagging the four memory and stack
        // exhaustion error names.
        while (true) {
            val readLine = br.readLine() ?: break
            if (readLine.contains("OutOfMemoryError")
                || readLine.contains("OutOfDirectMemoryError")
                || readLine.contains("CursorWindowAllocationException")
                || readLine.contains("StackOverflowError")
            ) {
                return true
            }

            if (readLine == "") {
                break
            }
        }
        return false
    }

    fun assembleProcessSummary(): String {
        val content = getProcessMemoryInfo() + "\n"
        return assembleLogContent("Process Summary (From: android.os.Debug.MemoryInfo)", content)
    }

    /**
     * extra is appended as is, so a caller that wants it on its own line must end it with a
     * newline.
     */
    fun assembleAnrInfoLog(extra: String = ""): String {
        var builder = StringBuilder()
        builder.append("The current device lowMemoryState: ${isLowMemory()}").append("\n")
        builder.append("The last trim memory level: ${getLastTrimLevel()}").append("\n")
        builder.append(extra)
        return assembleLogContent("Anr Info", builder.toString())
    }

    fun assembleCustomLog(): String {
        return assembleLogContent("custom log", MTCacheLog.allLog)
    }

    fun assembleCustomLog(cacheLog: String): String {
        return assembleLogContent("custom log", cacheLog)
    }

    /**
     * The memory-state query fills the passed RunningAppProcessInfo; -1 means it threw.
     */
    private fun getLastTrimLevel(): Int {
        try {
            val memoryInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(memoryInfo)
            return memoryInfo.lastTrimLevel
        } catch (e: java.lang.Exception) {
        }
        return -1
    }

    /**
     * Returns the next unknown-tid index: "\"main\" prio=5 tid=1 Native" gives key "main(1)", and
     * a header without tid= gives "main(unknown 1)" and a counter of 2.
     */
    private fun assembleAnrThreadTrace(thread: String, threadMap: MutableMap<String, String>, unknownTidIndex: Int): Int {
        var unknownTid = unknownTidIndex
        val threadTrace = checkAndProcessAbnormalAnrThread(thread)
        if (threadTrace.isNotEmpty()) {
            val threadTraceMap = threadTrace.split("\n")
            val threadStateCommand: String = getElement(threadTraceMap, 0)
            val tid: String = safeMatcher("(?<=tid=)\\d+", threadStateCommand)
            // The greedy match runs from the first quote to the last quote on the line, so a name
            // that contains quotes keeps them.
            val threadName = safeMatcher("(?<=\")[\\S\\s]+(?=\")", threadStateCommand)
            var key =  "$threadName"
            // 针对这种脏数据的提供了兼容
            key += if(tid.isNotEmpty()) "($tid)" else "(unknown $unknownTid)"
            if (tid.isEmpty()) {
                unknownTid += 1
            }
            threadMap[key] = threadTrace
        }
        return unknownTid
    }

    /**
     * Produces "\n--------- tail end of <desc>\n" followed by the log, the section framing used by
     * every assemble method.
     */
    private fun assembleLogContent(desc: String, log: String): String {
        val substring = "--------- tail end of $desc"
        return "\n" + substring + "\n" + log
    }

    /**
     * Writes the same header shape that the ANR parser reads ("name" prio= tid= state group=),
     * with one " at " line per frame, and keys it "name(tid)".
     */
    private fun collectAnrThreadBySelf(result: MutableMap<String, String>, thread: Thread, stacks: Array<StackTraceElement>) {
        val trace = StringBuilder(512)
        val prio = thread.priority
        val tname = thread.name
        val tid = thread.id
        trace.append("\"$tname\" prio=").append(prio).append(" tid=").append(tid).append(' ')
            .append(thread.state).append(" group=")
            .append(thread.threadGroup?.name ?: "unknown")
        trace.append("\n")
        for (e in stacks) {
            trace.append(" at ").append(e.toString())
            trace.append("\n")
        }
        // Removes the final newline; the header newline is always present, so this is safe even
        // with zero frames.
        trace.deleteCharAt(trace.length - 1)
        val key = "$tname($tid)"
        result[key] = trace.toString()
    }

    /**
     * Without MULTILINE, ^ anchors at the start of the block, so the first line must begin with a
     * quote and contain prio=; otherwise leading lines are dropped until such a line appears, and
     * a block with none gives "".
     */
    private fun checkAndProcessAbnormalAnrThread(thread: String): String {
        return if (isRegexMatcher(getCachePattern("^\".*prio=.*"), thread)) {
            thread
        } else {
            val threadArray = thread.split("\n")
            var result = StringBuilder()
            var isNormalData = false
            for ((index, value) in threadArray.withIndex()) {
                if (!isNormalData) {
                    isNormalData = isRegexMatcher(getCachePattern("^\".*prio=.*"), value)
                }
                if (isNormalData) {
                    result.append(value)
                    if (index < threadArray.size - 1) {
                        result.append("\n")
                    }
                }
            }
            result.toString()
        }
    }

    /**
     * Keeps the text before the JVM thread-count trailer; if the trailer is absent the split is
     * empty and this gives "".
     */
    private fun clipJavaOtherThread(otherThreads: String): String {
        val clippedOtherThreads: MutableList<String> =
            checkAndSplitParam(otherThreads, "\ntotal JVM threads (exclude the crashed thread):")
        return getElement(clippedOtherThreads, 0)
    }

    /**
     * Keeps the text before the native thread-count trailer; a missing trailer gives "".
     */
    private fun clipNativeOtherThread(otherThreads: String): String {
        val clippedOtherThreads: MutableList<String> =
            checkAndSplitParam(otherThreads, "\ntotal threads (exclude the crashed thread)")
        return getElement(clippedOtherThreads, 0)
    }

    /**
     * Takes the text between "backtrace:\n" and "stack:"; if either delimiter is missing the
     * result is "".
     */
    private fun getNativeThreadTrace(trace: String): String {
        val data = checkAndSplitParam(trace, "backtrace:\n")
        val data1 = checkAndSplitParam(getElement(data, 1), "stack:")
       return getElement(data1, 0)
    }

    /**
     * Skips null and empty values, so missing fields are absent from the map rather than blank.
     */
    private fun checkAndAddParam(map: MutableMap<String, String>, key: String, value: String?) {
        value?.let {
            if (it.isNotEmpty()) {
                map[key] = it
            }
        }
    }

    /**
     * Figures are the JVM heap values in bytes, as reported by Runtime.
     */
    private fun getRuntimeMemory(): Map<String, String> {
        val map = HashMap<String, String>(6)
        map["RtMaxMemory"] = Runtime.getRuntime().maxMemory().toString()
        map["RtTotalMemory"] = Runtime.getRuntime().totalMemory().toString()
        map["RtFreeMemory"] = Runtime.getRuntime().freeMemory().toString()
        return map
    }

    /**
     * Only values with a kB suffix are converted to bytes; other text is returned lowercased and
     * unchanged.
     */
    private fun formatMemory(memInfo: String): String {
        var memString = memInfo.lowercase()
        if (memString.contains("kb")) {
            val splitResult = memString.split("kb")
            memString = multiply(splitResult[0].toLong(), 1024)
        }
        return memString
    }

    /**
     * Fallback total physical memory in bytes, or "" with no application.
     */
    private fun getMemoryTotalFromAM(): String {
        val application = GlobalParams.application ?: return ""
        val am = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.getMemoryInfo()?.totalMem?.toString() ?: ""
    }

    /**
     * Fallback available memory in bytes, or "" when GlobalParams reports no valid context.
     */
    private fun getMemoryAvailableFromAM(): String {
        if (!GlobalParams.isValidContext()) {
            return ""
        }
        val application = GlobalParams.application!!
        val am = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.getMemoryInfo()?.availMem?.toString() ?: ""
    }

    /**
     * An index that is negative or past the end gives "" instead of throwing.
     */
    private fun getElement(list: List<String>, index: Int): String {
        return if (index < 0 || list.size <= index) {
            ""
        } else {
            list[index]
        }
    }

    /**
     * BigDecimal keeps the product exact beyond Long's range and prints it as plain digits.
     */
    private fun multiply(num1: Long, num2: Long): String {
        val bigDecimal1 = BigDecimal(num1)
        val bigDecimal2 = BigDecimal(num2)
        return bigDecimal1.multiply(bigDecimal2).toString()
    }

    /**
     * Without an application or ActivityManager this reports false.
     */
    private fun isLowMemory(): Boolean {
        val application = GlobalParams.application
        val activityManager = application?.getSystemService(Context.ACTIVITY_SERVICE)
        return (activityManager as? ActivityManager)?.getMemoryInfo()?.lowMemory ?: false
    }

    /**
     * Returns the first match found anywhere in data, or "" when there is no match or the pattern
     * is unavailable.
     */
    private fun safeMatcher(regex: String, data: String): String {
        try {
            val match = getCachePattern(regex)?.matcher(data)
            if (match?.find() == true) {
                return match.group()
            }
        } catch (e: Exception) {
            AppCIALog.w1("MtCrashCollector", e.toString())
        }
        return ""
    }

    /**
     * Looks the source up in mPatternMap and compiles it only on a miss; a failed compile returns
     * null, which callers treat as no match.
     */
    private fun getCachePattern(regex: String): Pattern? {
        if (mPatternMap.containsKey(regex)) {
            return mPatternMap[regex]
        }
        var pattern: Pattern? = null
        try {
            pattern = Pattern.compile(regex)
            mPatternMap[regex] = pattern
        } catch (e: Exception) {
            AppCIALog.e1("MtCrashCollector", e.toString())
        }
        return pattern
    }


    /**
     * Uses find, so a match anywhere in the input counts; a null pattern gives false.
     */
    private fun isRegexMatcher(pattern: Pattern?, input: String): Boolean {
        try {
            val matcher = pattern?.matcher(input)
            return matcher?.find() ?: false
        } catch (e: Exception) {
            AppCIALog.w1("MtCrashCollector", e.toString())
        }
        return false
    }

    /**
     * Unlike String.split, this returns an empty list when the delimiter is absent; the delimiter
     * is matched literally, not as a regex.
     */
    private fun checkAndSplitParam(
        content: String,
        regex: String
    ): MutableList<String> {
        val outList: MutableList<String> = ArrayList()
        if (content.contains(regex)) {
            outList.addAll(content.split(regex))
        }
        return outList
    }

    /**
     * Splits element index of origin; an out-of-range index gives "", which then splits to an
     * empty list.
     */
    private fun checkAndSplitParam(
        origin: List<String>,
        index: Int,
        regex: String
    ): MutableList<String> {
        val newContent = getElement(origin, index)
        return checkAndSplitParam(newContent, regex)
    }

}
