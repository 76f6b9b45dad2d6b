/*
 * Holds the format strings, plain separators and regular expressions used to build and split
 * crash, memory and ANR report text, along with a file suffix and a time pattern.
 */
package com.renvozo.library.appcia.crash.utils

internal object RegexUtil {

    /**
     * String.format patterns that right-align a label to width 21 and a value to width 8. The
     * second pattern puts two such pairs on one line.
     */
    const val memInfoFmt = "%21s %8s\n"
    const val memInfoFmt2 = "%21s %8s %21s %8s\n"

    const val sep_error_origin_stack = "Caused by:"

    // native crash 常量
    const val sepCrashSummary = "\n\t"
    const val sepBackTrace = "backtrace:\n"
    const val sepStackHead = " <<<\n\n"
    const val sepStackFirstLine = ">>>"
    const val sepStack = "stack:"
    const val sepJavaStackHead = "java stacktrace:\n"
    /**
     * Matches a Java stacktrace header that is followed straight away by a blank line, meaning no
     * frames.
     */
    const val sepEmptyJavaStack = "java stacktrace:\n\n"

    const val keyJavaStacktrace = "java stacktrace"
    const val sepTid = "tid:"
    const val sepThreadName = "name:"
    const val sepProcessSummary = "Process Summary (From: android.os.Debug.MemoryInfo)\n"
    const val sepMemoryInfo = " System Summary (From: /proc/meminfo)\n"
    const val sepOtherThreads = "--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n"
    const val sepOtherThreadJavaEnd = "\ntotal JVM threads (exclude the crashed thread):"
    const val sepOtherThreadNativeEnd = "\ntotal threads (exclude the crashed thread)"

    const val sepMemTotal = "MemTotal:"
    const val sepMemFree = "MemFree:"
    const val sepMemAvailable = "MemAvailable:"
    const val sepKb = "kb"


    // anr 常量
    const val sepAnrThread = "\n\n"
    const val sepAnrThreadHeader = "^\".*prio=.*"      // eg : "main" prio=5 tid=1 Sleeping
    const val sepAnrMainThreadFlag = "\"main\".*prio=.*"
    const val sepAnrAllThreadFlag = "):\n"
    /**
     * Lookbehind and lookahead match the text between quotes without the quotes. The class [\S\s]
     * matches any character, so "\"main\" prio=5" yields main.
     */
    const val sepAnrTidName = "(?<=\")[\\S\\s]+(?=\")"
    /**
     * Matches only the digits after "tid=", so "tid=1" yields 1.
     */
    const val sepAnrTid = "(?<=tid=)\\d+"

    const val sepLogHeaderPrefix = "--------- tail end of "

    const val sepComma = ","
    const val sepLine = "\n"

    const val javaLogSuffix = ".java.xcrash"
    const val targetSectionEnd = ":" // 看是否是以":" 结尾的section
    const val targetSectionContentEnding = ""  // 看section的end不blank 与此值相等
    /**
     * The trailing Z gives a numeric zone offset such as +0800, with no colon.
     */
    const val timeFormatterStr = "yyyy-MM-dd'T'HH:mm:ss.SSSZ" // 时间格式化

}
