/*
 * Keeps two bounded free lists, one of MemoryRecord and one of SceneRecord, linked through each
 * object's next field. The obtain calls pop the head or create a new object when the list is
 * empty; the recycle calls, reached from each record's own recycle, push onto the head. One lock
 * guards both lists and their counts.
 */
package com.renvozo.library.appcia.memory.bean

class MtMemoryRecordPool {

    companion object {
        /**
         * Each list holds at most this many objects; a record recycled while its list is full is
         * not kept.
         */
        private const val MAX_POOL_SIZE = 10

        private var sRecordPool: MtMemoryBean.MemoryRecord? = null
        private var sRecordPoolSize = 0
        private var sSceneRecordPool: MtMemoryBean.SceneRecord? = null
        private var sSceneRecordPoolSize = 0

        private val sPoolSync = Any()

        fun obtainRecord(): MtMemoryBean.MemoryRecord {
            synchronized(sPoolSync) {
                if (sRecordPool != null) {
                    val record = sRecordPool
                    // Pop: the head's next becomes the new head, and clearing record.next keeps
                    // the handed-out object from pointing into the pool.
                    sRecordPool = record!!.next
                    record.next = null
                    sRecordPoolSize--
                    return record
                }
            }
            return MtMemoryBean.MemoryRecord()
        }

        fun obtainSceneRecord(): MtMemoryBean.SceneRecord {
            synchronized(sPoolSync) {
                if (sSceneRecordPool != null) {
                    val record = sSceneRecordPool
                    sSceneRecordPool = record!!.next
                    record.next = null
                    sSceneRecordPoolSize--
                    return record
                }
            }

            return MtMemoryBean.SceneRecord()
        }

        fun recycleMemoryRecord(record: MtMemoryBean.MemoryRecord) {
            synchronized(sPoolSync) {
                if (sRecordPoolSize < MAX_POOL_SIZE) {
                    record.next = sRecordPool
                    sRecordPool = record
                    sRecordPoolSize += 1
                }
            }
        }

        fun recycleSceneRecord(record: MtMemoryBean.SceneRecord) {
            synchronized(sPoolSync) {
                if (sSceneRecordPoolSize < MAX_POOL_SIZE) {
                    record.next = sSceneRecordPool
                    sSceneRecordPool = record
                    sSceneRecordPoolSize += 1
                }
            }
        }
    }
}
