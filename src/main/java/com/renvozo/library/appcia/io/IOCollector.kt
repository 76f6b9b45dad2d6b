/*
 * Samples the app's voluntary context-switch count from /proc/<pid>/status and appends each
 * reading as a "timestamp,count" line to a log under the app's external "io" files directory. It
 * derives a switches-per-second rate from the previous logged line. When the rate passes the
 * threshold and the thread interval has elapsed, or the caller forces it, it scans every thread's
 * sched file and logs the threads holding the largest share of iowait time. An atomic flag lets
 * only one sample run at a time, and fileLock serializes every read, append, export and delete of
 * the two logs.
 */
package com.renvozo.library.appcia.io

import android.content.Context
import android.os.Process
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.proc.ProcThreadFileCache
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray

object IOCollector {
    private const val TAG = "IOMonitor"
    private const val DIR_NAME = "io"
    private const val PROCESS_FILE = "io_stats.log"
    private const val THREAD_FILE = "thread_io_stats.log"

    /**
     * Guards both log files, so an export or clear never sees a half-written append.
     */
    private val fileLock = Any()
    /**
     * Changed only while holding callbackLock, so queuing a callback and releasing the flag cannot
     * interleave.
     */
    private val isSampling = AtomicBoolean(false)
    /**
     * Wall-clock time of the last thread scan; 0 lets the first high-load sample scan right away,
     * and clear resets it.
     */
    private var lastThreadSampleMs = 0L
    private val callbackLock = Any()
    /**
     * Callbacks from callers that arrived while a sample was running; they receive that running
     * sample's result.
     */
    private val pendingSampleCallbacks = mutableListOf<((Sample) -> Unit)>()
    private var ioSwitchThreshold: Int = 800
    private var ioThreadsInterval: Long = 20000L
    private var ioSutimeEnable: Int = 0

    data class Sample(
        val voluntaryCtxtSwitches: Long,
        val rate: Double,
        val highLoad: Boolean
    )

    /**
     * New values take effect at the next measure; only an ioSutimeEnable of exactly 1 adds the
     * utm/stm columns.
     */
    fun configure(ioSwitchThreshold: Int, ioThreadsInterval: Long, ioSutimeEnable: Int) {
        this.ioSwitchThreshold = ioSwitchThreshold
        this.ioThreadsInterval = ioThreadsInterval
        this.ioSutimeEnable = ioSutimeEnable
    }

    /**
     * Returns the measured sample, or Sample(0, 0.0, false) at once if another sample is in
     * progress, in which case onSampleComplete is queued and later runs on the sampling thread
     * with the real result.
     */
    fun sampleNow(context: Context, forceThread: Boolean = false, onSampleComplete: ((Sample) -> Unit)? = null): Sample {
        // The check and the enqueue share the lock that finishSampling drains under, so a queued
        // callback cannot be missed.
        val acquired = synchronized(callbackLock) {
            isSampling.compareAndSet(false, true).also { ok ->
                if (!ok && onSampleComplete != null) {
                    pendingSampleCallbacks.add(onSampleComplete)
                }
            }
        }
        if (!acquired) {
            AppCIALog.d(TAG) { "sampleNow(): Detected ongoing sampling, queued this request and returning empty sample" }
            return Sample(0, 0.0, false)
        }

        // Stays zero if measure throws, so the finally block still delivers callbacks and the
        // exception then propagates.
        var result: Sample = Sample(0L, 0.0, false)
        try {
            result = measure(context, forceThread)
            return result
        } finally {
            // In finally so the flag is always released; otherwise every later call would return
            // the empty sample.
            finishSampling(onSampleComplete, result)
        }
    }

    private fun measure(context: Context, forceThread: Boolean): Sample {
        val pid = Process.myPid()
        val nowMs = System.currentTimeMillis()
        val statusFile = File("/proc/$pid/status")
        // Read before the append at the next step, so the rate compares against the previous
        // sample rather than this one.
        val lastProcess = readLastProcessMetrics(context)
        val lastTsMs = lastProcess?.first ?: 0L
        val lastSwitches = lastProcess?.second ?: 0L

        val switches = try {
            BufferedReader(InputStreamReader(FileInputStream(statusFile))).use { reader ->
                val line = reader.lineSequence().firstOrNull { it.startsWith("voluntary_ctxt_switches:") }
                // A missing or unparsable line counts as 0 switches.
                line?.substringAfter(':')?.trim()?.toLongOrNull() ?: 0L
            }
        } catch (e: Throwable) {
            AppCIALog.e(TAG, e) { "read /proc/status failed" }
            // On a read failure no line is appended, so the next rate is measured against the
            // older logged line.
            return Sample(0L, 0.0, false)
        }

        // Appended even when the rate is 0, for example on the first sample, so it becomes the
        // baseline for the next call.
        appendProcessMetrics(context, nowMs, switches)

        // The rate is switches per second since the previous logged sample. It needs a prior
        // timestamp that is positive and strictly earlier than now. Example: 1,000 more switches
        // over 2,000 ms gives 500.0. With no prior line, a clock that went backwards, or a switch
        // counter lower than the logged one, the rate is 0.0.
        val rate = if (lastTsMs in 1..<nowMs && switches >= lastSwitches) {
            (switches - lastSwitches).toDouble() / (nowMs - lastTsMs).toDouble() * 1000.0
        } else {
            0.0
        }

        // Strict comparison: with a threshold of 800, a rate of exactly 800.0 is not high load.
        val highLoad = rate > ioSwitchThreshold
        // A forced scan ignores the interval. Otherwise, with an interval of 20,000 ms and the
        // last scan at 100,000, a high-load sample at 115,000 skips the scan and one at 120,000
        // runs it. The timestamp advances even when the scan writes nothing.
        if (forceThread || (highLoad && nowMs - lastThreadSampleMs >= ioThreadsInterval)) {
            collectThreadMetrics(context, ioSutimeEnable)
            lastThreadSampleMs = nowMs
        }

        return Sample(switches, rate, highLoad)
    }

    /**
     * Takes the caller's own callback first, then queued ones in arrival order.
     */
    private fun finishSampling(onSampleComplete: ((Sample) -> Unit)?, sample: Sample) {
        val callbacks = mutableListOf<((Sample) -> Unit)>()
        synchronized(callbackLock) {
            onSampleComplete?.let { callbacks.add(it) }
            callbacks.addAll(pendingSampleCallbacks)
            pendingSampleCallbacks.clear()
            // Cleared in the same critical section as the drain: any caller that fails
            // compareAndSet has already enqueued its callback, and later callers start a fresh
            // sample.
            isSampling.set(false)
        }

        // Invoked outside the lock so slow callbacks don't block new samplers; runCatching keeps
        // one throwing callback from stopping the rest.
        for (callback in callbacks) {
            runCatching {
                callback(sample)
            }
        }
    }

    /**
     * Returns "[]" when there is no external directory or log. Malformed lines are skipped, and a
     * read error still returns the lines parsed so far.
     */
    fun exportProcessMetricsToJson(context: Context): String {
        synchronized(fileLock) {
            val dir = context.getExternalFilesDir(DIR_NAME) ?: return "[]"
            val file = File(dir, PROCESS_FILE)
            if (!file.exists()) return "[]"
            val result = mutableListOf<Map<String, Long>>()
            runCatching {
                RandomAccessFile(file, "r").use { raf ->
                    raf.seek(0L)
                    while (raf.filePointer < raf.length()) {
                        val line = raf.readLine() ?: break
                        val parts = line.split(',')
                        if (parts.size < 2) continue
                        val time = parts[0].toLongOrNull() ?: continue
                        val switches = parts[1].toLongOrNull() ?: continue
                        result.add(
                            mapOf(
                                "time" to time,
                                "voluntary_ctxt_switches" to switches
                            )
                        )
                    }
                }
            }.onFailure { AppCIALog.e(TAG, it) { "exportProcessMetrics error" } }
            return JSONArray(result).toString()
        }
    }

    /**
     * Returns "[]" when there is no external directory or log. The first line with a missing or
     * non-numeric leading field ends parsing, so later lines are left out. Lines with at least six
     * fields also get utm and stm, which fall back to 0 if they are not numbers.
     */
    fun exportThreadMetricsToJson(context: Context): String {
        synchronized(fileLock) {
            val dir = context.getExternalFilesDir(DIR_NAME) ?: return "[]"
            val file = File(dir, THREAD_FILE)
            if (!file.exists()) return "[]"
            val result = mutableListOf<Map<String, Any>>()
            runCatching {
                RandomAccessFile(file, "r").use { raf ->
                    raf.seek(0L)
                    while (raf.filePointer < raf.length()) {
                        val line = raf.readLine() ?: break
                        val parts = line.split(',')
                        val time = parts.getOrNull(0)?.toLongOrNull() ?: break
                        val threadName = parts.getOrNull(1) ?: break
                        val iowaitTime = parts.getOrNull(2)?.toLongOrNull() ?: break
                        val iowaitCount = parts.getOrNull(3)?.toLongOrNull() ?: break

                        if (parts.size >= 6) {
                            val utm = parts.getOrNull(4)?.toLongOrNull() ?: 0L
                            val stm = parts.getOrNull(5)?.toLongOrNull() ?: 0L
                            result.add(mapOf("time" to time, "thr_name" to threadName, "iowait_time" to iowaitTime, "iowait_cnt" to iowaitCount, "utm" to utm, "stm" to stm))
                        } else {
                            result.add(mapOf("time" to time, "thr_name" to threadName, "iowait_time" to iowaitTime, "iowait_cnt" to iowaitCount))
                        }
                    }
                }
            }.onFailure { AppCIALog.e(TAG, it) { "exportThreadMetrics error" } }
            return JSONArray(result).toString()
        }
    }

    /**
     * With both logs gone, the next measure has no prior line and reports a rate of 0.0.
     */
    fun clear(context: Context) {
        synchronized(fileLock) {
            val dir = context.getExternalFilesDir(DIR_NAME)
            if (dir != null) {
                File(dir, PROCESS_FILE).delete()
                File(dir, THREAD_FILE).delete()
            }
            lastThreadSampleMs = 0L
        }
    }

    /**
     * 单行新增到进程级log里
     */
    private fun appendProcessMetrics(context: Context, ts: Long, voluntaryCtxtSwitches: Long) {
        // Opens the file in append mode on each call; write errors are logged and not thrown, so
        // sampling carries on.
        synchronized(fileLock) {
            val dir = context.getExternalFilesDir(DIR_NAME)
            dir?.mkdirs()
            val file = File(dir, PROCESS_FILE)
            runCatching {
                FileWriter(file, true).use { writer ->
                    writer.append(ts.toString()).append(',').append(voluntaryCtxtSwitches.toString()).append('\n')
                    writer.flush()
                }
            }.onFailure { AppCIALog.e(TAG, it) { "appendProcessMetrics error" } }
        }
    }

    /**
     * 单行新增，内容为线程名、iowait时长与次数（可选utm、stm）
     */
    private fun collectThreadMetrics(context: Context, ioSutimeEnable: Int, thresholdFraction: Double = 0.05) {
        // Threads whose sched file is missing, unreadable or unparsable are skipped. Only threads
        // with a positive iowait_sum are kept, and only those with at least thresholdFraction of
        // the total are written.
        val pid = Process.myPid()
        val nowMs = System.currentTimeMillis()
        val threadSimpleInfoMap = mutableMapOf<String, Pair<Long, Long>>()

        val taskDir = File("/proc/$pid/task")
        taskDir.listFiles()?.forEach { threadDir ->
            val tid = threadDir.name
            val schedFile = File(threadDir, "sched")
            if (!schedFile.exists() || !schedFile.canRead()) {
                AppCIALog.d(TAG) { "Thread $tid sched file not accessible, skipping" }
                return@forEach
            }

            runCatching {
                BufferedReader(InputStreamReader(FileInputStream(schedFile), Charsets.UTF_8), 8192).use { reader ->
                    var iowaitTime = 0L
                    var iowaitCount = 0L
                    for (line in reader.lineSequence()) {
                        if (line.startsWith("se.statistics.iowait_sum")) {
                            // Parsed as a Double and truncated, so a value with a fractional part
                            // still parses; a malformed value throws and drops this thread.
                            iowaitTime = line.substringAfter(':').trim().toDouble().toLong()
                        }
                        else if (line.startsWith("se.statistics.iowait_count")) {
                            iowaitCount = line.substringAfter(':').trim().toLongOrNull() ?: 0L
                        }
                    }
                    if (iowaitTime > 0L) {
                        threadSimpleInfoMap[tid] = Pair(iowaitTime, iowaitCount)
                    }
                }
            }.onFailure {
                AppCIALog.d(TAG) { "Failed to read sched for thread $tid: ${it.message}" }
            }
        }

        // If no thread had any iowait, nothing is appended.
        if (threadSimpleInfoMap.isEmpty()) return

        val totalIoWaitTime = threadSimpleInfoMap.values.sumOf { it.first }
        // Example: totals of 1000, 50 and 20 give 1070 and a threshold of 53, so only the 1000
        // thread is written.
        val thresholdTime = (totalIoWaitTime * thresholdFraction).toLong()

        synchronized(fileLock) {
            val dir = context.getExternalFilesDir(DIR_NAME)
            dir?.mkdirs()
            val file = File(dir, THREAD_FILE)
            runCatching {
                FileWriter(file, true).use { writer ->
                    for ((tid, simpleInfo) in threadSimpleInfoMap) {
                        val (iowaitTime, iowaitCount) = simpleInfo
                        if (iowaitTime < thresholdTime) continue
                        AppCIALog.d("IOMonitorThread") { "collectThreadMetrics(): thread $tid iwTime = $iowaitTime, thresholdTime = $thresholdTime" }
                        // Falls back to the tid when the cache returns null or throws.
                        val comm = runCatching { ProcThreadFileCache.getThreadComm(tid) ?: tid }.getOrDefault(tid)
                        if (ioSutimeEnable == 1) {
                            var utm = 0L
                            var stm = 0L
                            val stat = ProcThreadFileCache.getThreadStat(tid)
                            if (!stat.isNullOrEmpty()) {
                                // The command name between the parentheses can contain spaces, so
                                // everything from the first '(' to the last ')' is removed before
                                // splitting.
                                val lastLeftBracket = stat.indexOf('(')
                                val lastRightBracket = stat.lastIndexOf(')')
                                val merged = (stat.substring(0, lastLeftBracket) + stat.substring(lastRightBracket + 1)).trim()
                                val fields = merged.split(Regex("\\s+"))
                                // With pid at index 0 and the name removed, stat field n (counting
                                // from 1, for n ≥ 3) lands at index n − 2, so utime (field 14) is
                                // index 12 and stime (field 15) is index 13, both in clock ticks.
                                utm = fields.getOrNull(12)?.toLongOrNull() ?: 0L
                                stm = fields.getOrNull(13)?.toLongOrNull() ?: 0L
                            }
                            // Six fields: time, name, iowait time, iowait count, utm, stm; this
                            // matches the six-field branch of the export.
                            writer.append(nowMs.toString()).append(',').append(comm).append(',')
                                .append(iowaitTime.toString()).append(',').append(iowaitCount.toString()).append(',').append(utm.toString())
                                .append(',').append(stm.toString()).append('\n')
                        } else {
                            // Four fields, read by the export's shorter branch.
                            writer.append(nowMs.toString()).append(',').append(comm).append(',')
                                .append(iowaitTime.toString()).append(',').append(iowaitCount.toString()).append('\n')
                        }
                    }
                    writer.flush()
                }
            }.onFailure { AppCIALog.e(TAG, it) { "collectThreadMetrics error" } }
        }
    }

    // 只读取最后一行 - 避免解析整个时间序列
    private fun readLastProcessMetrics(context: Context): Pair<Long, Long>? {
        // An empty file yields null: pos starts at −1, both loops are skipped, and readLine at
        // offset 0 returns null. A malformed last line also gives null, so the rate becomes 0.0.
        synchronized(fileLock) {
            val dir = context.getExternalFilesDir(DIR_NAME) ?: return null
            val file = File(dir, PROCESS_FILE)
            if (!file.exists()) return null

            return runCatching {
                RandomAccessFile(file, "r").use { raf ->
                    // 从文件末尾开始读取，找到最后一行
                    var pos = raf.length() - 1
                    // 跳过最后的换行符
                    while (pos >= 0) {
                        raf.seek(pos)
                        val char = raf.readByte().toInt().toChar()
                        // Checks '\r' as well as '\n' so a trailing CRLF is skipped too.
                        if (char != '\n' && char != '\r') break
                        pos--
                    }

                    // 找到最后一行的开始位置
                    while (pos >= 0) {
                        raf.seek(pos)
                        val char = raf.readByte().toInt().toChar()
                        if (char == '\n') break
                        pos--
                    }

                    // 从这个位置开始读取整行
                    if (pos >= 0) {
                        // pos points at the newline before the last line, or is −1 when the file
                        // holds one line, hence the seek to 0.
                        raf.seek(pos + 1)
                    } else {
                        raf.seek(0)
                    }

                    val line = raf.readLine() ?: return null
                    val parts = line.split(',')
                    if (parts.size < 2) return null

                    val time = parts[0].toLongOrNull() ?: return null
                    val switches = parts[1].toLongOrNull() ?: return null
                    Pair(time, switches)
                }
            }.getOrElse {
                AppCIALog.e(TAG, it) { "readLastProcessMetrics error" }
                null
            }
        }
    }
}
