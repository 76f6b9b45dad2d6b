/*
 * Carries crash-context data (custom parameters, activity and page history, thread info, cached
 * log, hprof path, OOM info and a memory snapshot) as a Parcelable. Fields are set directly or by
 * collectMemoryInfo and updateCustomParams. writeToParcel then flattens them, and CREATOR rebuilds
 * the object through the Parcel constructor, which reads them back in the same order. The memory
 * record travels as a JSON string rather than as a nested Parcelable.
 */
package com.renvozo.library.appcia.crash.bean

import android.os.Parcel
import android.os.Parcelable
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.MTCrashInternal
import com.renvozo.library.appcia.crash.core.MTCrashUploadProcessor
import memory.MemoryInfoCollector
import java.util.HashMap

class MtMPCommonPreBean() : Parcelable {
    var customParams: Map<String, String> = HashMap()
    var currentActivity: String = ""
    var currentPage: String = ""
    var hprofFilePath: String = ""
    var oomInfo: String = ""
    var activityHistory: String? = null
    var threadInfo: String? = null
    var cacheLogInMemory: String? = null
    var pageHistory: String? = null
    var memoryInfo: MtMemoryRecord? = null
    var isOpenMemoryMonitor: Int = 0
    var extCol: String? = null

    /**
     * Fields are read in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later field. A null string read for a non-null field becomes empty.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readMap(customParams, MtMPCommonPreBean::class.java.classLoader)
        activityHistory = parcel.readString()
        threadInfo = parcel.readString()
        currentActivity = parcel.readString() ?: ""
        cacheLogInMemory = parcel.readString()
        currentPage = parcel.readString() ?: ""
        pageHistory = parcel.readString()
        hprofFilePath = parcel.readString() ?: ""
        // The memory record comes back from the JSON text written by GsonHelper.toString and is
        // converted into an MtMemoryRecord again.
        memoryInfo = GsonHelper.toClass(parcel.readString(), MtMemoryRecord::class.java)
        isOpenMemoryMonitor = parcel.readInt()
        extCol = parcel.readString()
        oomInfo = parcel.readString() ?: ""
    }


    /**
     * Replaces memoryInfo with a new snapshot: the PSS breakdown from a single getMemoryInfo call,
     * then used Java heap and VM size, and a heap ratio computed from that used-heap value.
     */
    fun collectMemoryInfo() {
        val record = MtMemoryRecord()
        val info = MemoryInfoCollector.getMemoryInfo()
        record.dalvik_pss = info.dalvikPss
        record.graphics = info.graphics
        record.code_size = info.codeSize
        record.native_pss = info.nativePss
        record.total_pss = info.totalPss

        record.java_heap = MemoryInfoCollector.getUsedMemory()
        record.vm_size = MemoryInfoCollector.getVMMemoryInByte()
        record.java_heap_rate = MemoryInfoCollector.toMemoryRatio(record.java_heap)
        memoryInfo = record
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The global crash processor must be an MTCrashUploadProcessor, or this cast throws
     * ClassCastException.
     */
    fun updateCustomParams() {
        customParams = (MTCrashInternal.crashProcessor as MTCrashUploadProcessor).getCustomParams()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeMap(customParams)
        parcel.writeString(activityHistory)
        parcel.writeString(threadInfo)
        parcel.writeString(currentActivity)
        parcel.writeString(cacheLogInMemory)
        parcel.writeString(currentPage)
        parcel.writeString(pageHistory)
        parcel.writeString(hprofFilePath)
        parcel.writeString(GsonHelper.toString(memoryInfo))
        parcel.writeInt(isOpenMemoryMonitor)
        parcel.writeString(extCol)
        parcel.writeString(oomInfo)
    }


    companion object CREATOR : Parcelable.Creator<MtMPCommonPreBean> {
        override fun createFromParcel(parcel: Parcel): MtMPCommonPreBean {
            return MtMPCommonPreBean(parcel)
        }

        override fun newArray(size: Int): Array<MtMPCommonPreBean?> {
            return arrayOfNulls(size)
        }
    }
}
