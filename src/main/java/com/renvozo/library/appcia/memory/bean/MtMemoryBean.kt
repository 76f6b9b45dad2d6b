/*
 * Carries a memory report across Parcel boundaries: a header of launch time, SDK version string
 * and total, plus a list of MemoryRecord snapshots that may each hold SceneRecord entries. Each
 * class writes its fields in writeToParcel and reads them back in its Parcel constructor in the
 * same order, so a field added, removed or reordered on one side must change on the other too.
 * MemoryRecord and SceneRecord can be reset by recycle and handed to MtMemoryRecordPool for reuse.
 */
package com.renvozo.library.appcia.memory.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class MtMemoryBean() : Parcelable {

    var launch_time: Long = 0L
    var cia_sdk_version: String = "5.5.0"
    var memory_total: Long = 0L
    var memory_info: List<MemoryRecord>? = null

    @Keep
    class MemoryRecord() : Parcelable {
        var time: Long = 0L
        var total_pss: Long = 0L
        var java_heap: Long = 0L
        var graphics: Long = 0L
        var code_size: Long = 0L
        var vm_size: Long = 0L
        var java_heap_rate: Double = 0.0
        var dalvik_pss: Long = 0L
        var native_pss: Long = 0L
        var scene_info: List<SceneRecord>? = null

        /**
         * Link used only by MtMemoryRecordPool to chain free records; writeToParcel never writes
         * it.
         */
        @Transient
        var next: MemoryRecord? = null

        var order: Int = 0

        @Transient
        var lastRssPage: Long = 0L

        /**
         * Only 0 and 1 pass isValid; recycle restores the default of 1.
         */
        var is_background: Int = 1

        var isParserError: Boolean = false

        override fun describeContents(): Int {
            return 0
        }

        /**
         * False when the Parcel constructor caught an exception or when is_background holds
         * anything but 0 or 1, e.g. a read value of 2.
         */
        fun isValid(): Boolean {
            return !isParserError && (is_background == 0 || is_background == 1)
        }

        /**
         * Recycles each SceneRecord before dropping the list, then pushes this record onto the
         * pool; the caller must stop using it, because obtainRecord may hand it out again.
         */
        fun recycle() {
            time = 0L
            total_pss = 0L
            java_heap = 0L
            graphics = 0L
            code_size = 0L
            vm_size = 0L
            java_heap_rate = 0.0
            dalvik_pss = 0L
            native_pss = 0L
            scene_info?.forEach {
                it.recycle()
            }
            scene_info = null
            is_background = 1
            order = 0
            lastRssPage = 0L
            isParserError = false
            MtMemoryRecordPool.recycleMemoryRecord(this)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(time)
            parcel.writeLong(total_pss)
            parcel.writeLong(java_heap)
            parcel.writeLong(graphics)
            parcel.writeLong(code_size)
            parcel.writeLong(vm_size)
            parcel.writeDouble(java_heap_rate)
            parcel.writeLong(dalvik_pss)
            parcel.writeLong(native_pss)
            parcel.writeInt(is_background)
            parcel.writeTypedList(scene_info)
            parcel.writeInt(order)
            parcel.writeLong(lastRssPage)
        }

        constructor(parcel: Parcel) : this() {
            // Any Throwable sets isParserError instead of propagating, so fields read before the
            // failure keep their values, the rest keep their defaults, and isValid returns false.
            try {
                time = parcel.readLong()
                total_pss = parcel.readLong()
                java_heap = parcel.readLong()
                graphics = parcel.readLong()
                code_size = parcel.readLong()
                vm_size = parcel.readLong()
                java_heap_rate = parcel.readDouble()
                dalvik_pss = parcel.readLong()
                native_pss = parcel.readLong()
                is_background = parcel.readInt()
                scene_info = parcel.createTypedArrayList(SceneRecord.CREATOR)
                order = parcel.readInt()
                lastRssPage = parcel.readLong()
            } catch (e: Throwable) {
                isParserError = true
            }
        }

        companion object CREATOR : Parcelable.Creator<MemoryRecord> {
            override fun createFromParcel(parcel: Parcel): MemoryRecord {
                return MemoryRecord(parcel)
            }

            override fun newArray(size: Int): Array<MemoryRecord?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    class SceneRecord() : Parcelable {
        var scene: String = ""
        var delta: Long? = null
        var type: Int = 0
        var params: Map<String, String>? = null

        @Transient
        var next: SceneRecord? = null

        // Long.MIN_VALUE stands for a missing delta in the parcel
        private fun checkDelta(delta: Long): Long? {
            if (delta == Long.MIN_VALUE) {
                return null
            }
            return delta
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Called for each scene by MemoryRecord.recycle; afterwards the record may be returned
         * again by obtainSceneRecord.
         */
        fun recycle() {
            scene = ""
            delta = null
            params = null
            type = 0
            MtMemoryRecordPool.recycleSceneRecord(this)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(scene)
            // Example: a delta of 250 is written and read back as 250, while a null delta goes out
            // as Long.MIN_VALUE and checkDelta turns it back into null.
            parcel.writeLong(delta ?: Long.MIN_VALUE)
            parcel.writeInt(type)
            parcel.writeMap(params)
        }

        constructor(parcel: Parcel) : this() {
            scene = parcel.readString() ?: ""
            delta = checkDelta(parcel.readLong())
            type = parcel.readInt()
            // params gets a fresh HashMap before readMap fills it, so an unparceled SceneRecord
            // never has null params.
            val map = HashMap<String, String>(10)
            params = map
            parcel.readMap(map, SceneRecord::class.java.classLoader)
        }

        companion object CREATOR : Parcelable.Creator<SceneRecord> {
            override fun createFromParcel(parcel: Parcel): SceneRecord {
                return SceneRecord(parcel)
            }

            override fun newArray(size: Int): Array<SceneRecord?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(launch_time)
        dest.writeString(cia_sdk_version)
        dest.writeLong(memory_total)
        dest.writeTypedList(memory_info)
    }

    /**
     * Unlike MemoryRecord, nothing is caught here, so a failure reading the header propagates; a
     * null version string becomes "".
     */
    constructor(parcel: Parcel) : this() {
        launch_time = parcel.readLong()
        cia_sdk_version = parcel.readString() ?: ""
        memory_total = parcel.readLong()
        memory_info = parcel.createTypedArrayList(MemoryRecord.CREATOR)
    }

    companion object CREATOR : Parcelable.Creator<MtMemoryBean> {
        override fun createFromParcel(parcel: Parcel): MtMemoryBean {
            return MtMemoryBean(parcel)
        }

        override fun newArray(size: Int): Array<MtMemoryBean?> {
            return arrayOfNulls(size)
        }
    }
}
