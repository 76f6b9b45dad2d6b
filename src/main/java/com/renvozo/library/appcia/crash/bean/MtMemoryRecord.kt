package com.renvozo.library.appcia.crash.bean

/**
 * The process memory at a crash, in bytes (java_heap_rate is the share of the heap limit in use);
 * sent as JSON with the crash report.
 */
class MtMemoryRecord {
    var java_heap: Long = 0L
    var dalvik_pss: Long = 0L
    var graphics: Long = 0L
    var code_size: Long = 0L
    var native_pss: Long = 0L
    var total_pss: Long = 0L
    var vm_size: Long = 0L
    var java_heap_rate: Double = 0.0
}
