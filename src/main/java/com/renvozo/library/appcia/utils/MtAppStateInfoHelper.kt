/*
 * Takes a one-off memory snapshot of the process through MemoryInfoCollector and wraps it in an
 * MtAppStateInfo. dumpAppStateInfo is the only public entry point, and each call builds fresh
 * objects instead of reusing an earlier snapshot.
 */
package com.renvozo.library.appcia.utils

import com.renvozo.library.appcia.bean.MtAppStateInfo
import memory.MemoryInfoCollector

object MtAppStateInfoHelper {

    private fun collectMemory(): MtAppStateInfo.MemoryRecord {
        val record = MtAppStateInfo.MemoryRecord()
        //java heap
        record.java_heap = MemoryInfoCollector.getUsedMemory()
        val collector = MemoryInfoCollector

        //进程pss  非 jvm
        val memoryInfo = collector.getMemoryInfo()
        record.dalvik_pss = memoryInfo.dalvikPss
        record.graphics = memoryInfo.graphics
        record.code_size = memoryInfo.codeSize
        record.native_pss = memoryInfo.nativePss
        record.total_pss = memoryInfo.totalPss

        //vm size
        record.vm_size = MemoryInfoCollector.getVMMemoryInByte()

        //java uses rate
        record.java_heap_rate = MemoryInfoCollector.toMemoryRatio(record.java_heap)
        return record
    }

    fun dumpAppStateInfo(): MtAppStateInfo {
        val infoBean = MtAppStateInfo()
        infoBean.memoryRecord = collectMemory()
        return infoBean
    }
}
