/*
 * Samples this process's CPU time and its main thread's CPU time every 3 seconds, after a 5 second
 * initial delay, and turns the tick deltas into percentages of one core over the elapsed wall
 * time. The first sample only stores a baseline. After that, a report is triggered when the main
 * thread exceeds cpuUsedThread, or when the process exceeds a threshold that rises after each
 * report. A report reads every thread under /proc/self/task and ranks the threads by their share
 * of process ticks. It can also attach Java stack traces, then passes the top threads to
 * onCpuOver.
 */
package com.renvozo.library.appcia.cpu

import android.content.Context
import android.os.Process
import android.os.SystemClock
import android.system.Os
import android.system.OsConstants
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.proc.CpuIoWorkerPool
import com.renvozo.library.appcia.proc.ProcThreadFileCache
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * CPU统计采集器，定时监控进程及线程CPU占用
 */
class CPUStatsRecorder (
    private val context: Context,
    private val cpuUsedProcess: Int,
    private val cpuUsedThread: Int,
    private val cpuTopThread: Int,
    private val cpuStackSw: Int,
    private val onCpuOver: (Int, Long, String, JSONObject) -> Unit
) {
    /**
     * Holds cumulative user and system clock ticks, read from the utime and stime fields of a stat
     * file.
     */
    data class ProcStat(val utime: Long, val stime: Long) {
        fun total() = utime + stime
    }

    data class ThreadCpuInfo(
        val threadId: String,
        val name: String,
        val used: Float,
        val stack: String
    )

    private val scheduler: ScheduledExecutorService = CpuIoWorkerPool.scheduler

    // 动态阈值相关
    private var curProcessThreshold = cpuUsedProcess
    /**
     * Amounts added to the process threshold on the first four reports in a row; after that, each
     * further report adds 30.
     */
    private val thresholdSteps = listOf(100, 100, 50, 40)
    /**
     * Usage at the last threshold report; a new report needs usage strictly above this value, not
     * just above the current threshold.
     */
    private var lastProcessThreshold = 0
    private var thresholdIndex = 0

    /**
     * The sampling task writes these baselines, and the next sample reads them.
     */
    @Volatile private var lastProcStat: ProcStat? = null
    @Volatile private var lastMainThreadStat: ProcStat? = null
    @Volatile private var lastWallTime: Long? = null

    private var future: ScheduledFuture<*>? = null

    /**
     * Ticks per second from sysconf, read once; if the lookup throws, 100 is used.
     */
    private val clkTck: Long by lazy {
        try {
            Os.sysconf(OsConstants._SC_CLK_TCK)
        } catch (e: Throwable) {
            AppCIALog.e1("CPUStatsRecorder", "获取_SC_CLK_TCK失败，默认100", e)
            100L
        }
    }

    companion object {
        private const val TAG = "CPUStatsRecorder"
    }

    fun start() {
        // Each run starts 3 seconds after the previous one ends. Exceptions are caught inside the
        // task, so one failed sample does not stop later runs.
        future = scheduler.scheduleWithFixedDelay({
            try {
                val procStat = readProcessStat()
                val nowWallTime = SystemClock.elapsedRealtime()
                val oldStat = lastProcStat
                val oldWall = lastWallTime
                // On Linux the main thread's id equals the pid, so its /proc task stat is read
                // using the pid.
                val mainThreadStat = readThreadStat(Process.myPid().toString())
                val oldMainThreadStat = lastMainThreadStat
                if (oldStat != null && oldWall != null) {
                    val deltaTicks = (procStat.total() - oldStat.total()).toFloat()
                    val deltaTimeMs = (nowWallTime - oldWall).toFloat()
                    // CPU time in ms divided by wall time in ms, so 1.0 means one full core.
                    // Example: 150 ticks at clkTck 100 over 3000 ms gives 1500/3000 = 0.5, or 50%.
                    // Values above 100% are possible on several cores.
                    val cpuUsed = if (deltaTimeMs > 0) (deltaTicks * 1000f / clkTck) / deltaTimeMs else 0f
                    val cpuUsedPercent = (cpuUsed * 100).toInt()

                    val mainThreadCpuUsed = mainThreadStat.let { st ->
                        val oldMain = oldMainThreadStat ?: ProcStat(0,0)
                        val deltaMainTicks = (st.total() - oldMain.total()).toFloat()
                        if (deltaTimeMs > 0) (deltaMainTicks * 1000f / clkTck) / deltaTimeMs else 0f
                    }
                    val mainThreadCpuPercent = if (deltaTimeMs > 0) (mainThreadCpuUsed * 100).toInt() else 0
                    AppCIALog.d1(TAG, "进程CPU utime=${procStat.utime}, stime=${procStat.stime}，主线程 utime=${mainThreadStat.utime}, stime=${mainThreadStat.stime}，进程CPU=${cpuUsedPercent}%，主线程CPU=${mainThreadCpuPercent}%")
                    // 动态阈值机制
                    if (cpuUsedPercent < cpuUsedProcess) {
                        // Any sample below the base limit resets the escalation. A sample between
                        // cpuUsedProcess and the raised threshold neither resets it nor reports.
                        curProcessThreshold = cpuUsedProcess
                        lastProcessThreshold = 0
                        thresholdIndex = 0
                    }

                    // This check does not depend on the process threshold, so both checks can fire
                    // in one sample and produce two reports.
                    if (mainThreadCpuPercent>cpuUsedThread){
                        reportCpuInfo(procStat, cpuUsed)
                    }

                    // Example with cpuUsedProcess 80: a sample at 90% reports and raises the
                    // threshold to 180. A later 190% reports and raises it to 280. A drop to 70%
                    // resets the threshold to 80.
                    if (cpuUsedPercent > curProcessThreshold && cpuUsedPercent > lastProcessThreshold) {
                        lastProcessThreshold = cpuUsedPercent
                        if (thresholdIndex < thresholdSteps.size) {
                            curProcessThreshold += thresholdSteps[thresholdIndex]
                            thresholdIndex++
                        } else {
                            curProcessThreshold += 30
                        }
                        //触发上报
                        reportCpuInfo(procStat, cpuUsed)
                    }
                }

                lastProcStat = procStat
                lastWallTime = nowWallTime
                lastMainThreadStat = mainThreadStat
            } catch (e: Exception) {
                AppCIALog.e1(TAG, "CPU采集异常", e)
            }
        }, 5, 3, TimeUnit.SECONDS)
    }

    fun stop() {
        // Passing true interrupts a sample that is running; the stored baselines are kept.
        future?.cancel(true)
        future = null
    }

    // 获取所有线程id
    private fun getAllThreadIds(): List<String> {
        return try {
            // list() gives null if the directory cannot be read, and that becomes an empty list.
            File("/proc/self/task").list()?.toList() ?: emptyList()
        } catch (e: Exception) {
            AppCIALog.e1(TAG, "读取线程id异常", e)
            emptyList()
        }
    }

    // 读取进程stat
    private fun readProcessStat(): ProcStat {
        return try {
            val line = File("/proc/self/stat").readText()
            val parts = line.split(" ")
            // 第14项和第15项为utime、stime
            ProcStat(parts[13].toLong(), parts[14].toLong())
        } catch (e: Exception) {
            AppCIALog.e1(TAG, "读取进程stat异常", e)
            ProcStat(0, 0)
        }
    }

    // 读取线程name
    private fun readThreadComm(threadId: String): String? {
        return try {
            ProcThreadFileCache.getThreadComm(threadId)
        } catch (e: Exception) {
            AppCIALog.e1(TAG, "读取线程名异常 threadId=$threadId", e)
            null
        }
    }

    // 读取线程stat
    private fun readThreadStat(threadId: String): ProcStat {
        return try {
            // Returns zeros when the cache has no stat line for the thread.
            val line = ProcThreadFileCache.getThreadStat(threadId) ?: return ProcStat(0, 0)
            // The fields after the last ')' begin with field 3 (state), so indexes 11 and 12 are
            // fields 14 and 15, utime and stime.
            val parts = line.substringAfterLast(")").trim().split(" ")
            ProcStat(parts[11].toLong(), parts[12].toLong())
        } catch (e: Exception) {
            AppCIALog.e1(TAG, "读取线程stat异常 threadId=$threadId", e)
            ProcStat(0, 0)
        }
    }

    // 采集并上报CPU相关信息
    private fun reportCpuInfo(procStat: ProcStat, cpuUsed: Float) {
        val pkgName = context.packageName
        val threadIds = getAllThreadIds()
        // Java stack traces are collected only when cpuStackSw is 1.
        val allStackTraces = if (cpuStackSw == 1) Thread.getAllStackTraces() else emptyMap()
        val mainThread = if (cpuStackSw == 1) allStackTraces.entries.find { it.key.name == "main" }?.key else null
        val threadInfoList = threadIds.mapNotNull { threadId ->
            try {
                val threadName = readThreadComm(threadId)
                val builder = StringBuilder()
                val name = threadName?.let { "$it($threadId)" } ?: threadId
                val shortName = name.substringBefore("(")
                val threadStat = readThreadStat(threadId)
                // The share uses lifetime ticks, not this interval's delta: thread total divided
                // by process total.
                val used = if (procStat.total() > 0) threadStat.total().toFloat() / procStat.total() else 0f
                val allStack = if(cpuStackSw == 1) {
                    // The main thread's kernel name is the tail of the package name, so that case
                    // maps to the Java "main" thread. Other threads match the first Java thread
                    // whose name starts with the kernel name.
                    val javaThread = if (pkgName.endsWith(shortName) && mainThread != null) mainThread else allStackTraces.keys.find { it.name.startsWith(shortName) }
                    builder.append('\"')
                        .append(shortName)
                        .append('\"')
                        .append(" prio=").append(javaThread?.priority)
                        .append(" tid=").append(threadId)
                        .append(" ").append(javaThread?.state?.name)
                        .append(" group=").append(javaThread?.threadGroup?.name)
                        .append('\n')
                        .append("  | sig-time:").append(System.currentTimeMillis())
                        .append(", span=").append(SystemClock.elapsedRealtime())
                        .append('\n')
                    // Converting through a string then HALF_UP gives an integer percent, e.g. used
                    // 0.1256 gives 12.56, which rounds to 13.
                    val cpu = BigDecimal((100*used).toString()).setScale(0,RoundingMode.HALF_UP).toInt()
                    builder.append("  | cpu_used=").append(cpu).append('\n')
                    // 主线程名为包名末尾部分
                    val stackLines = if(pkgName.endsWith(shortName) && mainThread != null) {
                        mainThread.stackTrace.toList().map { it.toString() }
                    } else {
                        val stack = allStackTraces.keys.find { it.name.startsWith(shortName) }
                        stack?.stackTrace?.map { it.toString() } ?: emptyList()
                    }
                    stackLines.forEach { line ->
                        builder.append("  at ").append(line).append('\n')
                    }
                    // The text mimics a thread dump: a header, a cpu_used line, then one "at" line
                    // for each stack frame.
                    builder.toString()
                }else {
                    "cpu_used=" + BigDecimal((100*used).toString()).setScale(0,RoundingMode.HALF_UP).toInt()
                }
                ThreadCpuInfo(
                    threadId = threadId,
                    name = name,
                    used = used,
                    stack = allStack
                )
            } catch (e: Throwable) {
                AppCIALog.e1(TAG, "采集线程信息异常 threadId=$threadId", e)
                // A thread that fails, for example because it exited during the scan, is dropped
                // from the ranking.
                null
            }
        }
        // Sorted by lifetime share; a cpuTopThread of 0 or less leaves both JSON outputs empty.
        val topThreads = threadInfoList.sortedByDescending { it.used }.take(cpuTopThread)
        // The top entry is passed alone as a JSON string, and the remaining entries are passed as
        // a JSONObject keyed by name.
        val mainThreadTopJson = topThreads.firstOrNull()?.let { mapOf(it.name to it.stack) } ?: emptyMap()
        val mainThreadTopJSONObject = JSONObject(mainThreadTopJson).toString()
        val moreThreadTopJson = topThreads.drop(1).associate { it.name to it.stack }
        val moreThreadTopJSONObject = JSONObject(moreThreadTopJson)
        val cpuUsedTime = System.currentTimeMillis()
        // The value is rounded to one decimal place, then truncated to an integer, e.g. 0.456
        // gives 45.6, which becomes 45.
        val percent = BigDecimal((100 * cpuUsed).toString()).setScale(1, RoundingMode.HALF_UP).toFloat().toInt()
        onCpuOver.invoke(
            percent,
            cpuUsedTime,
            mainThreadTopJSONObject,
            moreThreadTopJSONObject,
        )
    }
}
