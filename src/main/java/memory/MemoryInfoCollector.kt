/*
 * Collects memory figures for the current process. getMemoryInfo picks its source by device: on
 * the listed brands at API 29 or 30 it fills an LWMemoryInfo from LWMemoryCollector. Elsewhere it
 * reads Debug.MemoryInfo PSS values, converts them from KB to bytes, and recycles up to three
 * MemoryInfo objects through a pool guarded by synchronized(this). Other helpers report heap usage
 * and its ratio to the heap limit, sizes read from /proc/self/status, and the device's total RAM.
 */
package memory

import android.os.Build
import android.os.Debug
import android.text.TextUtils
import com.lingwen.memory.collector.LWMemoryCollector
import com.lingwen.memory.collector.LWMemoryInfo
import java.math.BigDecimal
import java.util.LinkedList

/**
 * memory : 工具类
 */
object MemoryInfoCollector {

    /**
     * Spare Debug.MemoryInfo objects. getMemoryInfo fills this pool and getMemoryInfoPss drains
     * it, both under the object's lock.
     */
    private val memoryInfoPool = LinkedList<Debug.MemoryInfo>()

    /**
     * Java heap in use, in bytes: the allocated heap minus its free part.
     */
    fun getUsedMemory() : Long = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()

    /**
     * Divides size by the heap limit (maxMemory), rounded half-up to 4 decimals; for example, 64
     * MB against a 256 MB limit gives 0.25.
     */
    fun toMemoryRatio(size : Long) = BigDecimal(size).divide(BigDecimal(Runtime.getRuntime().maxMemory()), 4, BigDecimal.ROUND_HALF_UP).toDouble()

    /**
     * Reuses a pooled MemoryInfo if one is left, otherwise allocates a new one, then refills it
     * through Debug.getMemoryInfo outside the lock.
     */
    private fun getMemoryInfoPss() : Debug.MemoryInfo {
        var result : Debug.MemoryInfo? = null
        synchronized(this) {
            while (memoryInfoPool.isNotEmpty() && (result == null)) {
                result = memoryInfoPool.pollFirst()
            }
        }
        val memoryInfo = result ?: Debug.MemoryInfo()
        Debug.getMemoryInfo(memoryInfo)
        return memoryInfo
    }

    private var lastCheckTime = -1L

    fun getMemoryInfo(): LWMemoryInfo {
        // This path never touches the pool.
        if (isAffectedDevice!!) {
            val memoryInfo = LWMemoryInfo()
            collector.getLWMemoryInfo(memoryInfo)
            return memoryInfo
        } else {
            val memoryInfo = getMemoryInfoPss()
            // Debug.MemoryInfo reports values in KB, so each is multiplied by 1024 to give bytes;
            // for example, a total PSS of 51200 KB becomes 52428800.
            var pss: Long = memoryInfo.getTotalPss() * 1024L
            var javaPss: Long = memoryInfo.dalvikPss * 1024L
            // Code and graphics stay -1 when getMemoryStat gives null or an empty string for their
            // key.
            var codePss: Long = -1
            var memoryStat: String? = memoryInfo.getMemoryStat("summary.code")
            if (!TextUtils.isEmpty(memoryStat))
                codePss = memoryStat!!.toInt() * 1024L
            var graphicsPss: Long = -1
            memoryStat = memoryInfo.getMemoryStat("summary.graphics")
            if (!TextUtils.isEmpty(memoryStat))
                graphicsPss = memoryStat!!.toInt() * 1024L
            var nativePss: Long = memoryInfo.nativePss * 1024L
            // The arguments go in the order total, Java, graphics, code, native, so graphics comes
            // before code.
            val result = LWMemoryInfo(pss, javaPss, graphicsPss, codePss, nativePss)
            // keep at most 3 MemoryInfo objects for reuse
            synchronized(this) {
                // The object is pooled only after every value has been copied into result, so a
                // later reuse cannot change what this call returns.
                if (memoryInfoPool.size < 3) {
                    memoryInfoPool.addLast(memoryInfo)
                }
            }
            return result
        }
    }

    /**
     * Evaluated once, when the object is first used; the brand is lowercased, so letter case does
     * not matter.
     */
    private val isAffectedDevice: Boolean = when (Build.BRAND.lowercase()) {
        "oneplus", "oppo", "realme" -> Build.VERSION.SDK_INT == 29 || Build.VERSION.SDK_INT == 30
        else -> false
    }

    private val collector = LWMemoryCollector()

    /**
     * The process's virtual memory size (VmSize in /proc/self/status) in bytes, or -1 when it
     * cannot be read.
     */
    fun getVMMemoryInByte(): Long = readStatusKb("VmSize:").let { if (it < 0) it else it * 1024L }

    /**
     * The process's resident set size (VmRSS) in 4 KB memory pages, or -1 when it cannot be read.
     */
    fun getVMRSSMemoryInPage(): Long = readStatusKb("VmRSS:").let { if (it < 0) it else it / 4 }

    /**
     * The device's total memory in bytes (ActivityManager.MemoryInfo.totalMem).
     */
    fun getMemoryTotalCache(context: android.content.Context): Long {
        val manager = context.getSystemService(android.content.Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        // Queries a fresh ActivityManager.MemoryInfo on every call; nothing is kept between calls.
        return android.app.ActivityManager.MemoryInfo().also { manager.getMemoryInfo(it) }.totalMem
    }

    /**
     * Joins every digit on the first status line that starts with key into a number, for example
     * "VmRSS: 123456 kB" gives 123456, which getVMRSSMemoryInPage turns into 30864 pages. A
     * missing line, a line without digits or an unreadable file gives -1.
     */
    private fun readStatusKb(key: String): Long {
        return runCatching {
            java.io.File("/proc/self/status").readLines()
                .first { it.startsWith(key) }
                .filter { it.isDigit() }.toLong()
        }.getOrDefault(-1L)
    }
}
