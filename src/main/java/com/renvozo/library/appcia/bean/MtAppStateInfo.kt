package com.renvozo.library.appcia.bean

/**
 * The app's state as AppCIA.dumpAppStateInfo reports it: for now its memory.
 */
class MtAppStateInfo {
    var memoryRecord: MemoryRecord? = null

    /**
     * The process memory in bytes (java_heap_rate is the share of the heap limit in use).
     */
    class MemoryRecord {
        var java_heap: Long = 0L
        var dalvik_pss: Long = 0L
        var graphics: Long = 0L
        var code_size: Long = 0L
        var native_pss: Long = 0L
        var total_pss: Long = 0L
        var vm_size: Long = 0L
        var java_heap_rate: Double = 0.0
    }
}
