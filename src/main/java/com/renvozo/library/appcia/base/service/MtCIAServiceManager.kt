/*
 * Keeps a process-wide registry that maps string keys to service objects. registerService fills
 * it, and typed getters read it back. Each getter looks up its key constant and casts with as?, so
 * a missing entry and an object of the wrong interface both give null rather than an exception.
 * Registering under a key that is already used replaces the earlier object. The map is a plain
 * HashMap with no locking.
 */
package com.renvozo.library.appcia.base.service

import java.util.HashMap

object MtCIAServiceManager {
    const val IO_SERVICE = "IO_SERVICE"
    const val CPU_SERVICE = "CPU_SERVICE"
    const val NET_SERVICE = "NET_SERVICE"
    const val CRASH_SERVICE = "CRASH_SERVICE"
    const val DISK_SPACE_SERVICE = "DISK_SPACE_SERVICE"
    const val DISK_SPACE_SERVICE_V2 = "DISK_SPACE_SERVICE_V2"
    const val PAGE_SERVICE = "PAGE_SERVICE"
    const val MEMORY_MONITOR_SERVICE = "MEMORY_MONITOR_SERVICE"
    const val MIGHTY_KIT_SERVICE = "MIGHTY_KIT_SERVICE"
    const val CLOUD_CONTROL_SERVICE = "CLOUD_CONTROL_SERVICE"
    const val SLOW_METHOD_SERVICE = "SLOW_METHOD_SERVICE"

    private val mServiceMap = HashMap<String, Any>(8)

    fun getIOService(): IIOService? {
        return mServiceMap[IO_SERVICE] as? IIOService
    }

    fun getCPUService(): ICPUService? {
        return mServiceMap[CPU_SERVICE] as? ICPUService
    }

    fun getNetService(): INetService? {
        return mServiceMap[NET_SERVICE] as? INetService
    }

    fun getCrashService(): ICrashService? {
        return mServiceMap[CRASH_SERVICE] as? ICrashService
    }

    fun getMightyKitService(): IMightyKitService? {
        return mServiceMap[MIGHTY_KIT_SERVICE] as? IMightyKitService
    }

    fun getSlowMethodService(): ISlowMethodService? {
        return mServiceMap[SLOW_METHOD_SERVICE] as? ISlowMethodService
    }

    fun getDiskSpaceService(): IDiskSpaceService? {
        return mServiceMap[DISK_SPACE_SERVICE] as? IDiskSpaceService
    }

    /**
     * DISK_SPACE_SERVICE_V2 is a separate key, so a V1 and a V2 implementation can both be
     * registered under the same interface type.
     */
    fun getDiskSpaceServiceV2(): IDiskSpaceService? {
        return mServiceMap[DISK_SPACE_SERVICE_V2] as? IDiskSpaceService
    }

    fun getPageService(): IPageService? {
        return mServiceMap[PAGE_SERVICE] as? IPageService
    }

    /**
     * Because T is erased, as? T performs no real type check here. Null comes back only when the
     * key is absent, and a mismatched type shows up later, where the caller uses the value as T.
     */
    fun <T> getService(serviceName: String): T? {
        return mServiceMap[serviceName] as? T
    }

    fun registerService(serviceName: String, obj: Any) {
        mServiceMap[serviceName] = obj
    }
}
