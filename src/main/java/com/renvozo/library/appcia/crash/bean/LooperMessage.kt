package com.renvozo.library.appcia.crash.bean

import androidx.annotation.Keep

/**
 *
 * 块消息
 *
 */
@Keep
class LooperMessage
{
    class Type{
        companion object {
            val NORMAL_MSG = 1
            val IDLE_MSG = 2
            val CURRENT_MSG = 3
            val PENDDING_MSG = 4
            val SYSTEM_MSG = 5
            /**闲时时，对最近消息的标识 **/
            val CURRENT_MSG_IDLE = 6
        }
    }
    /***
     * cpu使用时间
     */
    var cpuTime = -1

    /**
     * 实际耗时
     */
    var wallTime = 0

    /**
     * 方法耗时计数
     */
    var count = 0

    /**
     * 1:NormalMsg 2:Idle Msg
     */
    var type = Type.NORMAL_MSG

    var id = 0
    var blockTime = 0
    /**if obj is H ， 耗时和卡顿堆栈同一个H obj **/
    var obj = ""
    /**if obj is H ， 耗时堆栈和卡顿堆栈同一个**/
    var stack = ""

    /**
     * what object value
     */
    var what = -1

    /**
     * msg callback
     */
    var callback = ""

    /**
     * handler callback
     */
    var mCallback = ""

    /**
     * mark some flag show which handler we check.
     */
    var target = ""

    // Links pooled instances into a singly linked free list. @Transient keeps this link out of
    // serialization.
    @Transient
    private var next: LooperMessage? = null

    // Resets the listed fields to their declared defaults, then returns this instance to the
    // shared pool unless 100 are already held. Callers must not use it after this.
    fun recycleUnchecked() {
        cpuTime = -1
        wallTime = 0
        count = 0
        type = Type.NORMAL_MSG
        blockTime = 0
        obj = ""
        stack = ""
        what = -1
        callback = ""
        mCallback = ""
        target = ""
        // sPoolSync guards the pool, so recycle and obtain can run on different threads.
        synchronized(sPoolSync){
            if(sPoolSize < MAX_POOL_SIZE){
                next = sPool
                sPool = this
                sPoolSize++
            }
        }

    }

    companion object{
        /**
         * Caps how many instances are kept. Extra recycled messages are left to the garbage
         * collector.
         */
        private const val MAX_POOL_SIZE = 100
        private var sPool: LooperMessage? = null
        private var sPoolSize = 0
        private val sPoolSync = Any()


        /**
         * Return a new LooperMessage instance from the global pool. Allows us to
         * avoid allocating new objects in many cases.
         */
        fun obtain(): LooperMessage {
            // Pops the head of the free list under the lock and clears its link so the rest of the
            // chain is not held.
            synchronized(sPoolSync){
                if(sPool != null){
                    val m = sPool!!
                    sPool = m.next
                    m.next = null
                    sPoolSize--
                    return m
                }
            }
            // When the pool is empty, a fresh instance is allocated outside the lock.
            return LooperMessage()
        }
    }

    override fun toString(): String {
        return "{" + "wallTime:" + wallTime +
                ", cpuTime:" + cpuTime +
                ", count:" + count +
                ", type:" + type +
                ", id:" + id +
                ",blockTime:" + blockTime +
                ", obj:" + obj +
                ", what:" + what +
                ",target:" + target +
                ",stack:" + stack +
                '}'
    }

}
