/*
 * Watches main-thread message dispatch through LooperObserver callbacks and condenses it into a
 * bounded history of batched quick messages, slow messages, system messages and idle gaps.
 * messageDispatchStarting opens or extends the current run in mTempMessage, records any idle gap
 * and arms a timeout on a background HandlerThread. messageDispatched either records a system
 * message or passes the message to checkAndAddMsg, which flushes the run once a message crosses
 * msg_threshold. While a message runs past the threshold, MonitorHandler samples stacks, and the
 * next entry added with stack collection takes those samples. getHistoryMsg copies the history,
 * then HistoryCopyCollector adds the in-progress run and the pending main queue using a clone of
 * the run state.
 */
package com.renvozo.library.appcia.crash.core

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.os.SystemClock
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.appcia.base.collect.MtDumpStack
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.freeReflection.ReflectionHelper
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.MtFormatUtil
import com.renvozo.library.appcia.base.utils.safelyAction
import com.renvozo.library.appcia.crash.bean.LooperMessage
import com.renvozo.library.appcia.crash.delegate.LooperObserver
import com.renvozo.library.appcia.crash.delegate.LooperObserverHelper
import java.lang.reflect.Field
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * init must run first to install the observer and load thresholds. Only the main looper is
 * tracked: other loopers get a token that messageDispatched ignores.
 */
object LooperMonitor : LooperObserver {

    /**
     * Holds the open run of quick messages. preCount counts dispatch starts and count counts
     * finished messages, while the start and end wall times bound the run. isDirty marks that a
     * run is open. A slow message, a system message or an idle gap flushes the run into the
     * history and resets it.
     */
    class TempMsg {
        var preCount: Int = 0
        var count: Int = 0
        /**
         * Uptime at which the last quick message of the run ended. It stays 0 until one finishes,
         * so readers fall back to startWallTime.
         */
        var endWallTime: Long = 0
        // 保留最后一条消息，因为该消息会作为一个还没结束时候收集的堆栈所属消息
        private var lastMessageHolder: LastMessage = LastMessage()
        var isDirty: Boolean = false
        var startCpuTime: Long = 0
        var startWallTime: Long = 0

        /**
         * Returns null while the holder is unset or reset, so obtainMsg(LastMessage?) leaves the
         * entry's descriptor fields untouched.
         */
        val lastMessage: LastMessage?
            get() = if (lastMessageHolder.isInvalid) null else lastMessageHolder

        /**
         * Deep-copies the holder so getHistoryMsg can work on a snapshot while the main thread
         * keeps mutating the original.
         */
        fun clone(): TempMsg {
            val temp = TempMsg()
            temp.preCount = preCount
            temp.count = count
            temp.endWallTime = endWallTime
            temp.lastMessageHolder = lastMessageHolder.clone()
            temp.isDirty = isDirty
            temp.startCpuTime = startCpuTime
            temp.startWallTime = startWallTime
            return temp
        }

        /**
         * Compares dispatch starts with finishes. For example, preCount 3 and count 3 means the
         * looper is between messages, while 3 and 2 means one is still running.
         */
        fun isAllMsgFinished() = preCount == count

        /**
         * Resets the holder in place rather than replacing it, so the object is reused across
         * runs.
         */
        fun reset() {
            isDirty = false
            startWallTime = 0L
            endWallTime = 0L
            startCpuTime = 0L
            count = 0
            lastMessageHolder.reset()
            preCount = 0
        }

        /**
         * Copies the descriptors as strings instead of keeping the Message, because the Looper
         * reuses Message objects after dispatch.
         */
        fun updateLastMessage(msg: Message) {
            lastMessageHolder.apply {
                this.what = msg.what
                this.obj = getMessageObj(msg)
                this.target = msg.target?.toString() ?: ""
                this.callback = msg.callback?.toString() ?: ""
                // getHandleCallback yields "" when there is no target or the lookup fails, so this
                // field is "" in those cases.
                this.mCallback = getHandleCallback(msg).toString()
                isInvalid = false
            }
        }

        /**
         * Sentinel values mark an unset holder. isInvalid, not the sentinels, decides whether
         * lastMessage returns it.
         */
        class LastMessage {
            companion object {
                const val INT_INVALID_VALUE = -1
                const val STR_INVALID_VALUE = "invalid value"
            }

            var what: Int = INT_INVALID_VALUE
            var obj: String = STR_INVALID_VALUE
            var target: String = STR_INVALID_VALUE
            var callback: String = STR_INVALID_VALUE
            var mCallback: String = STR_INVALID_VALUE
            // 当前为初始化或者重置过的值就认为无效
            var isInvalid: Boolean = true

            fun clone(): LastMessage {
                val message = LastMessage()
                message.obj = this.obj
                message.isInvalid = this.isInvalid
                message.what = this.what
                message.target = this.target
                message.callback = this.callback
                message.mCallback = this.mCallback
                return message
            }

            fun reset() {
                what = INT_INVALID_VALUE
                obj = STR_INVALID_VALUE
                target = STR_INVALID_VALUE
                callback = STR_INVALID_VALUE
                mCallback = STR_INVALID_VALUE
                isInvalid = true
            }
        }
    }

    /**
     * Token returned by messageDispatchStarting on the main looper. messageDispatched records only
     * dispatches that carry this token.
     */
    private const val MAIN_THREAD_FLAG = "main"
    // 空闲前一段普通消息的耗时阈值，达到才记录
    private var normal_msg_in_idle_threshold: Int = 0
    // 最长保存的消息数量，超过先移除
    private var max_msg: Int = 60
    // 单个消息执行耗时阈值
    @Volatile
    private var msg_threshold: Int = 2000
    // 消息空闲开始阈值
    private var idle_internal: Int = 30
    // 系统消息收集阈值，消息执行时间间隔超过这个值
    private var system_msg_threshold: Int = 40

    // 是否开启了监控功能
    private var mIsEnableMonitor: Boolean = false

    //<editor-fold desc="记录所有消息">
    // 所有消息的自增ID
    private var mMsgId = 0

    /**
     * Wraps to 0 before incrementing, so ids run from 1 up to Int.MAX_VALUE and then restart at 1.
     * This counter never issues 0.
     */
    private fun getMsgId(): Int {
        if (mMsgId == Int.MAX_VALUE) {
            mMsgId = 0
        }
        return ++mMsgId
    }

    /**
     * Uptime at which the last main-thread message finished. It stays 0 until the first one does,
     * which stops checkIfIdle from counting time before any dispatch.
     */
    private var mLastMessageEndTime = 0L

    /**
     * Oldest entry first. addMsg caps the size at max_msg by evicting from the head.
     */
    private val mHistoryMsgList = LinkedList<LooperMessage>()

    // 暂存上一次消息执行的时间信息，用于判断当前执行的消息是否要保存到历史消息列表中
    private var mTempMessage = TempMsg()

    /**
     * When the list is full, evicts the oldest entry and passes it to recycleUnchecked, then
     * assigns a fresh id. With isCollectStack, every sample MonitorHandler has taken since the
     * last collecting add is joined into msg.stack and the sample list is cleared. Batch entries
     * pass false so their samples go to the slow or idle entry recorded right after them.
     */
    private fun addMsg(msg: LooperMessage, isCollectStack: Boolean = true) {
        val targetList = mHistoryMsgList
        if (targetList.size == max_msg) {
            targetList.poll()?.recycleUnchecked()
        }
        msg.id = getMsgId()
        if (isCollectStack) {
            // 添加消息的同时将堆栈赋值到消息中（如果需要的话）
            msg.stack = stack2String(mHandler.cloneStackList())
            mHandler.clearStackList()
        }
        targetList.add(msg)
    }

    /**
     * Works on what getHistoryMsg hands in: a cloned TempMsg, the result list, and copies of the
     * last end time and id counter. Building a report therefore leaves the monitor's own history
     * and counter untouched, though it still reads and clears mHandler's shared stack samples.
     */
    @Suppress("ConstPropertyName")
    class HistoryCopyCollector(
        private val tempMsg: TempMsg, private val historyMsgList: LinkedList<LooperMessage>,
        // 上一条消息结束的时间
        private val lastMessageEndTime: Long,
        private var currentMsgId: Int
    ) {
        /**
         * Entries from the main queue, capped at max_msg. addPendingMsg drops any beyond the cap
         * instead of evicting.
         */
        private var mPendingMsgList = LinkedList<LooperMessage>()

        private fun getMsgId(): Int {
            if (currentMsgId == Int.MAX_VALUE) {
                currentMsgId = 0
            }
            return ++currentMsgId
        }

        /**
         * Mirrors the outer addMsg on the result list and the local id counter.
         */
        private fun addMsg(msg: LooperMessage, isCollectStack: Boolean = true) {
            val targetList = historyMsgList
            if (targetList.size == max_msg) {
                targetList.poll()
            }
            msg.id = getMsgId()
            if (isCollectStack) {
                // 添加消息的同时将堆栈赋值到消息中（如果需要的话）
                msg.stack = stack2String(mHandler.cloneStackList())
                mHandler.clearStackList()
            }
            targetList.add(msg)
        }

        /**
         * Records the time since the last activity as a CURRENT_MSG_IDLE entry. If no sample
         * exists yet, it takes one now so the report shows what the main thread is doing at that
         * moment.
         */
        private fun addCurrentMsgIdle(currentWallTime: Int) {
            val message = LooperMessage.obtain()
            message.apply {
                wallTime = currentWallTime
                count = 1
                type = LooperMessage.Type.CURRENT_MSG_IDLE
            }
            // 判断堆栈是否有收集，如果没有就手动dumpStack
            if (mHandler.stackList.isEmpty()) {
                mHandler.dumpStack(message.wallTime)
            }
            addMsg(message)
        }

        /**
         * Ids continue from the history's ids, so pending entries sort after them.
         */
        private fun addPendingMsg(msg: LooperMessage) {
            val targetList = mPendingMsgList
            if (targetList.size == max_msg) {
                return
            }
            msg.id = getMsgId()
            targetList.add(msg)
        }

        /**
         * Handles three cases. With no open run, the whole time since lastMessageEndTime is idle.
         * With a run whose messages have all finished, the run becomes a batch entry followed by
         * the idle time since it ended. With a message still running, any finished part becomes a
         * batch entry and a CURRENT_MSG entry covers the running message.
         */
        fun collectCurrentMsg() {
            // 保留当前消息的数据
            val tempMsg = tempMsg
            // 需要考虑idle状态
            val currentTime = SystemClock.uptimeMillis()
            if (!tempMsg.isDirty) {
                // 当前也是空闲状态
                addCurrentMsgIdle((currentTime - lastMessageEndTime).toInt())
                return
            }
            // Measures from the end of the last finished message, or from the run start if none
            // has finished. For example, startWallTime 1000, endWallTime 0 and now 1500 gives 500
            // ms for a first message still running.
            val idleTime = currentTime - if (tempMsg.endWallTime > 0) tempMsg.endWallTime else tempMsg.startWallTime
            if (tempMsg.isAllMsgFinished()) {
                // 当前是空闲状态，创建一个空闲状态的消息
                val message = obtainMsg(tempMsg.lastMessage)
                message.count = tempMsg.count
                message.wallTime = (tempMsg.endWallTime - tempMsg.startWallTime).toInt()
                addMsg(message, false)
                addCurrentMsgIdle(idleTime.toInt())
            } else {
                // 当前消息还没结束，需要保存最后一条消息
                val message = obtainMsg(tempMsg.lastMessage)
                message.count = tempMsg.count
                message.wallTime = (tempMsg.endWallTime - tempMsg.startWallTime).toInt()
                val idleMessage = LooperMessage.obtain().apply {
                    wallTime = idleTime.toInt()
                    count = 1
                    type = LooperMessage.Type.CURRENT_MSG
                }
                // A count of 0 means the running message is the first in the run, so there is no
                // finished batch to record.
                if (tempMsg.count > 0) {
                    addMsg(message, false)
                }
                // 判断堆栈是否有收集，如果没有就手动dumpStack
                if (mHandler.stackList.isEmpty()) {
                    mHandler.dumpStack(idleMessage.wallTime)
                }
                addMsg(idleMessage)
            }
        }

        /**
         * blockTime is now minus the message's due time. It is negative for delayed messages not
         * yet due; for example, when 5200 at now 5000 gives -200.
         */
        private fun assemblePendingMsg(msg: Message, currentTime: Long): LooperMessage {
            val pendingMsg = obtainMsg(msg)
            pendingMsg.type = LooperMessage.Type.PENDDING_MSG
            pendingMsg.blockTime = (currentTime - msg.`when`).toInt()
            return pendingMsg
        }

        /**
         * Rebuilds the pending list on every call by following the queue's singly linked messages
         * from the head mMessages through each next field. It then appends them after the history
         * entries.
         */
        fun collectPendingMsg() {
            if (!mPendingMsgList.isEmpty()) {
                mPendingMsgList.clear()
            }
            val mainLooperQueue = mainLooperQueue ?: return
            // getDeclaredField throws if the field is absent, and the only caller runs this method
            // through safelyAction.
            val mMessagesField = mainLooperQueue.javaClass.getDeclaredField("mMessages").apply { isAccessible = true }
            var next: Message? = (mMessagesField.get(mainLooperQueue) as Message?)
            // If the next field cannot be found, getMessageNext returns null, so only the head
            // message is collected.
            val msgNextField = getMessageNextField()
            while (null != next) {
                val now = SystemClock.uptimeMillis()
                addPendingMsg(assemblePendingMsg(next, now))
                next = getMessageNext(msgNextField, next)
            }
            safeAddAll(historyMsgList, mPendingMsgList)
        }
    }

    // 是否需要添加一条发射器初始化的消息
    private var mIsAddLaunchMessage: Boolean = false
    /**
     * Base times for the launch entry: mAppInitTime uses the elapsedRealtime clock and
     * mAppInitThreadTime uses thread CPU time. Both are set by onApplicationInit, and both must be
     * positive for checkAndAddLaunchMsg to act.
     */
    private var mAppInitTime: Long = 0

    private var mAppInitThreadTime: Long = 0

    /**
     * Filled at most once, on a background thread by checkAndAddLaunchMsg.
     */
    private var mLaunchSlowMethod = ""

    val launchSlowMethod
        get() = mLaunchSlowMethod

    /**
     * Runs on the monitor thread. The main thread reports each message's start time and finish
     * state. While a message is unfinished, the handler wakes at start plus msg_threshold and
     * samples the main thread's stack.
     */
    class MonitorHandler(looper: Looper) : Handler(looper) {

        companion object {
            private const val TIMEOUT_MSG_CODE: Int = 100
        }

        //消息执行开始的时间
        private var mMsgStartTime: Long = 0L

        // 堆栈采样，单个消息需要采样的堆栈数量，默认为 3
        var stackMaxNum = 3

        /**
         * True from sendTimeOutMsg until a timeout fires after the message has already finished.
         */
        private val mIsInMonitor: AtomicBoolean = AtomicBoolean(false)

        private fun updateMonitorState(isInMonitor: Boolean) {
            mIsInMonitor.set(isInMonitor)
        }

        /**
         * Holds at most stackMaxNum samples, keeping the newest. Every access is synchronized
         * because dumpStack writes from the monitor thread while addMsg reads and clears the list
         * from the recording side.
         */
        private val mStackList = LinkedList<String>()

        private val mIsMsgFinish = AtomicBoolean(false)

        /**
         * 该值默认为-1，在只有一条正常消息且没有丢弃过堆栈时，每当 2*msg_threshold 即发送一次
         * 堆栈收集
         * */
        @Volatile
        private var mNextTimeoutInDelayMsg = -1

        //是否正在监控
        fun isInMonitor() = mIsInMonitor.get() && mNextTimeoutInDelayMsg == -1

        //发送超时监控消息
        fun sendTimeOutMsg(uptime: Long) {
            // A value other than -1 means a backoff timeout is already queued. It is removed first
            // so only one timeout chain is active.
            updateMonitorState(true)
            if (mNextTimeoutInDelayMsg != -1) {
                // 移除消息队列中已有的
                removeMessages(TIMEOUT_MSG_CODE)
            }
            sendEmptyMessageAtTime(TIMEOUT_MSG_CODE, uptime + msg_threshold)
        }

        /**
         * Live view read without the lock. Callers use it only to test for emptiness.
         */
        val stackList: List<String> get() = mStackList

        /*
         * 采集一次当前堆栈,并且放入到队列中
         * @param msgAfter 消息处理时长
         * */
        fun dumpStack(msgAfter: Int) {
            // Builds a header with msgAfter, the wall clock and the capture cost, then appends the
            // trace. At capacity it drops the oldest sample; with stackMaxNum 3, a fourth sample
            // evicts the first.
            val sbr = StringBuilder(1024).apply {
                append("\n>>>>> Thread Stack Traces Records Start >>>>>\n")
            }
            val start = SystemClock.elapsedRealtime()
            val stackTrace = MtDumpStack.getStackTrace("looper")
            val end = SystemClock.elapsedRealtime()

            sbr.append("Current Msg After: $msgAfter ms, currentTime:")
                .append(MtFormatUtil.formatTime(System.currentTimeMillis()))
                .append(", cost:").append(end - start).append("ms\n")
                .append(stackTrace)

            synchronized(mStackList) {
                while (mStackList.size >= stackMaxNum) {
                    mStackList.poll()
                }
                mStackList.add(sbr.toString())
            }
        }

        fun clearStackList() {
            synchronized(mStackList) {
                mStackList.clear()
            }
        }

        fun cloneStackList(): List<String> {
            synchronized(mStackList) {
                // Copies under the lock so the caller can iterate without holding it.
                return mStackList.clone() as List<String>
            }
        }

        //更新消息处理状态
        fun updateMsgFinishState(isFinish: Boolean) {
            mIsMsgFinish.set(isFinish)
        }

        fun updateMsgStartTime(time: Long) {
            mMsgStartTime = time
        }

        /**
         * When the watched message has finished, the chain stops. If stack collection is allowed
         * and the current message started more than msg_threshold ago, the handler samples the
         * stack and re-arms with a doubling delay. Otherwise the backoff is reset and the handler
         * re-arms at the current message's start plus the threshold.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what != TIMEOUT_MSG_CODE) {
                return
            }
            if (mIsMsgFinish.get()) {
                updateMonitorState(false)
                return
            }
            val realStartTime = SystemClock.uptimeMillis()
            val start = realStartTime - msg_threshold
            // mMsgStartTime earlier than now minus msg_threshold means the message has run longer
            // than the threshold.
            if (MtDumpStack.canCollectStack() && mMsgStartTime < start) {
                val msgAfter = (realStartTime - mMsgStartTime).toInt()
                dumpStack(msgAfter)
                AppCIALog.d1("MtCrashCollector", "Looper Monitor dumpStack")
                // With msg_threshold 2000, later samples come after delays of 4000, 8000, 16000 ms
                // and so on, for as long as one message keeps running.
                mNextTimeoutInDelayMsg =
                    (if (mNextTimeoutInDelayMsg == -1) msg_threshold else mNextTimeoutInDelayMsg) * 2
                sendEmptyMessageAtTime(TIMEOUT_MSG_CODE, SystemClock.uptimeMillis() + mNextTimeoutInDelayMsg)
            } else {
                // Resetting to -1 lets isInMonitor report true again for the next message.
                mNextTimeoutInDelayMsg = -1
                sendEmptyMessageAtTime(TIMEOUT_MSG_CODE, mMsgStartTime + msg_threshold)
            }
        }
    }

    /**
     * Started at object creation so its looper exists when mHandler is built on the next line.
     */
    private val mHandlerThread = HandlerThread("mtcia_looper_monitor").apply { start() }

    private val mHandler = MonitorHandler(mHandlerThread.looper)

    // 移除观察者
    private fun stopLooperMonitor() {
        // Detaches the observer so no further callbacks change the history. mIsEnableMonitor stays
        // true, so getHistoryMsg still returns data.
        LooperObserverHelper.setupLooperObserver(null)
    }

    /**
     * Steps run in a fixed order: launch entry, timeout, finish flag, start time, idle check, then
     * opening the run. checkIfIdle can reset mTempMessage, so it must run before the run is
     * opened; otherwise the new start time would be wiped.
     */
    override fun messageDispatchStarting(): Any? {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Non-main loopers get "", which fails the MAIN_THREAD_FLAG check in
            // messageDispatched.
            return ""
        }
        // 是尝试在App初始化的时候添加一条发射器初始化的消息,只能添加一次 添加成功会自动置位
        checkAndAddLaunchMsg()
        val currentTime = SystemClock.uptimeMillis()
        // 发送超时监听消息
        addMonitor(currentTime)
        // 通知Handler消息启动
        mHandler.updateMsgFinishState(false)
        // 通知Handler启动时间
        mHandler.updateMsgStartTime(currentTime)
        // 判断当前是否有空闲时间可以采集的，主要就是上一条消息结束到本次消息开始经历的时间
        checkIfIdle(currentTime)

        //是否有脏数据，若无，则记录开始时间
        if (!mTempMessage.isDirty) {
            mTempMessage.isDirty = true
            mTempMessage.startWallTime = currentTime
            // Main-thread CPU time at the run start. Flushed entries compute cpuTime as the
            // difference from this value.
            mTempMessage.startCpuTime = SystemClock.currentThreadTimeMillis()
        }
        //当前消息开始
        mTempMessage.preCount++
        return MAIN_THREAD_FLAG
    }

    /**
     * Cached after the first successful lookup.
     */
    private var mCallbackField: Field? = null

    //反射获取handlerCallback
    @SuppressLint("DiscouragedPrivateApi")
    private fun getHandleCallback(msg: Message): Any {
        // Reads Handler.mCallback from the message's target. It returns "" when there is no
        // target, when the value is null or when reflection throws.
        return try {
            if (null == mCallbackField) {
                mCallbackField = Handler::class.java.getDeclaredField("mCallback")?.let {
                    it.isAccessible = true
                    it
                }
            }
            msg.target?.let { mCallbackField?.get(it) } ?: ""
        } catch (e: Exception) {
            AppCIALog.d("MtCrashCollector", e, "")
            ""
        }
    }

    //<editor-fold desc="message 元数据相关">
    //拿到下一条消息的字段，注意这里也可能是系统消息
    private var mMessageNextField: Field? = null

    private val mainLooperQueue: MessageQueue?
        get() = Looper.getMainLooper().queue

    //反射获取下一条消息
    private fun getMessageNext(msgNextField: Field?, msg: Message): Message? = msgNextField?.get(msg) as Message?

    //反射获取字段
    @SuppressLint("DiscouragedPrivateApi")
    private fun getMessageNextField(): Field? {
        // Caches the field once found. A failed lookup returns null and is retried on the next
        // call.
        if (null == mMessageNextField) {
            try {
                mMessageNextField = Message::class.java.getDeclaredField("next")
                mMessageNextField?.let { it.isAccessible = true }
            } catch (_: Exception) {
                return null
            }
        }
        return mMessageNextField
    }

    //</editor-fold>

    //判断当前消息是否是系统消息
    private fun isSystemMessage(msg: Message) = msg.target?.javaClass?.name == "android.app.ActivityThread\$H"

    /**
     * Keeps only the class name of obj, and gives "" when msg or obj is null.
     */
    private fun getMessageObj(msg: Message?): String = msg?.let { it.obj?.javaClass?.name ?: "" } ?: ""

    //消息结束，通知Handler
    override fun messageDispatched(token: Any?, msg: Message) {
        // Stores the end time first so the next checkIfIdle measures its gap from here. Both
        // branches set the finish flag so the next timeout stops the sampling chain.
        if (token == MAIN_THREAD_FLAG) {
            val currentTime = SystemClock.uptimeMillis()
            mLastMessageEndTime = currentTime
            // 消息 checkIfSystemMessage(msg, currentTime) 与 checkAndAddMsg(currentTime, msg) 是互斥总会进行一个逻辑
            // 判断当前消息是否是系统消息
            if (checkIfSystemMessage(msg, currentTime)) {
                mHandler.updateMsgFinishState(true)
                return
            }
            // 将当前的消息添加到列表中
            checkAndAddMsg(currentTime, msg)
            // 通知Handler消息处理完成
            mHandler.updateMsgFinishState(true)
        }
    }

    override fun dispatchingThrewException(token: Any?, msg: Message?, exception: Exception?) {}

    /**
     * A system message is one whose target class is ActivityThread$H and whose what is positive,
     * recorded only when isCollectSystemMsg agrees. With no finished quick messages it records one
     * SYSTEM_MSG for the whole run. Otherwise it records the batch, then the system message
     * measured from the batch end. It returns false in all other cases so checkAndAddMsg treats
     * the message as a normal one.
     */
    private fun checkIfSystemMessage(msg: Message?, currentTime: Long): Boolean {
        val tempMsg = mTempMessage
        // 先尝试寻找发射器相关的system 消息
        msg?.run {
            val isVerifiedMsgType = isSystemMessage(this) && this.what > 0
            if (isVerifiedMsgType && isCollectSystemMsg(tempMsg, currentTime)) {
                if (tempMsg.count == 0) {
                    // 前面没有普通消息，说明前面都是system消息
                    obtainMsg(this).apply {
                        wallTime = (currentTime - tempMsg.startWallTime).toInt()
                        count = 1
                        // cpuTime runs from the run start, so it includes the CPU time of any
                        // batch before the message.
                        cpuTime =
                            (SystemClock.currentThreadTimeMillis() - tempMsg.startCpuTime).toInt()
                        type = LooperMessage.Type.SYSTEM_MSG
                    }.also { addMsg(it) }
                } else {
                    // 前面的普通消息耗时小于阈值
                    obtainMsg(tempMsg.lastMessage).apply {
                        count = tempMsg.count
                        wallTime = (tempMsg.endWallTime - tempMsg.startWallTime).toInt()
                    }.also { addMsg(it, false) }
                    obtainMsg(this).apply {
                        wallTime = (currentTime - tempMsg.endWallTime).toInt()
                        count = 1
                        cpuTime =
                            (SystemClock.currentThreadTimeMillis() - tempMsg.startCpuTime).toInt()
                        type = LooperMessage.Type.SYSTEM_MSG
                    }.also { addMsg(it) }
                }
                // Closes the run. The next messageDispatchStarting opens a fresh one.
                tempMsg.reset()
                return true
            }
        }
        return false
    }

    // 必须是在系统消息到来的时候，且对应时间间隔大于 system_msg_threshold
    private fun isCollectSystemMsg(tempMsg: TempMsg, currentTime: Long) =
        if (tempMsg.count == 0) {
            // Measures from the run start when no message has finished, otherwise from the last
            // finished end. For example, endWallTime 2000, now 2030 and threshold 40 give 30, so
            // the message is not collected here and goes through checkAndAddMsg.
            currentTime - tempMsg.startWallTime > system_msg_threshold
        } else {
            currentTime - tempMsg.endWallTime > system_msg_threshold
        }

    /**
     * 判断当前消息是否需要采集
     * @param endTime 消息结束时间
     * @param msg 当前消息
     * 首先msg一定是对应count+1的消息,且一定是有效的消息
     */
    private fun checkAndAddMsg(endTime: Long, msg: Message) {
        // Three cases. A long gap since the previous finished message splits the run into a batch
        // plus the slow message. A run that has grown past the threshold becomes one entry.
        // Anything else just extends the run. For example, with a start of 1000, a previous end of
        // 1010 and this end of 3500 at threshold 2000, the result is a batch of count 2 and
        // wallTime 10, plus a slow entry of 2490 that takes the stack samples.
        val tempMsg = mTempMessage
        tempMsg.count += 1
        // 要考虑到第一条就需要采集onCreate 或者延迟消息
        val tempMsgWallTime = endTime - tempMsg.startWallTime
        // 处理结束的时间距离上一条超过阈值，说明到当前消息为止都是一个有效消息，倒数第二条及其之前的都是比较快完成的消息
        val physicalTime = endTime - tempMsg.endWallTime
        // The count > 1 guard matters because endWallTime is 0 for the first message of a run,
        // which would make physicalTime equal the whole uptime.
        if (tempMsg.count > 1 && physicalTime >= msg_threshold) {
            // 前面一段时间的简单消息合成一个消息
            val simpleBatchMsg = obtainMsg(tempMsg.lastMessage)
            simpleBatchMsg.count = tempMsg.count - 1
            simpleBatchMsg.wallTime = (tempMsg.endWallTime - tempMsg.startWallTime).toInt()
            val message = obtainMsg(msg)
            message.wallTime = physicalTime.toInt()
            message.cpuTime = (SystemClock.currentThreadTimeMillis() - tempMsg.startCpuTime).toInt()
            message.count = 1
            addMsg(simpleBatchMsg, false)
            addMsg(message)
            tempMsg.reset()
        } else if (tempMsgWallTime >= msg_threshold) {
            // 这是一条耗时的消息
            val message = obtainMsg(msg)
            message.wallTime = tempMsgWallTime.toInt()
            message.cpuTime = (SystemClock.currentThreadTimeMillis() - tempMsg.startCpuTime).toInt()
            message.count = tempMsg.count
            addMsg(message)
            tempMsg.reset()
        } else {
            // Looper.class -> slowDispatch 逻辑可知 设置了监听对象就会每个消息都会触发调用 messageDispatchStarting 、 messageDispatched 、dispatchingThrewException
            // 即所有消息都会进来，这时只要缓存起这个消息即可
            tempMsg.endWallTime = endTime
            tempMsg.updateLastMessage(msg)
        }
    }

    /**
     * Copies the message's descriptors. A null msg yields an entry with only the defaults
     * LooperMessage.obtain gives.
     */
    private fun obtainMsg(msg: Message?): LooperMessage {
        val obtain = LooperMessage.obtain()
        msg?.apply {
            obtain.what = this.what
            obtain.obj = getMessageObj(this)
            obtain.target = this.target?.toString() ?: ""
            obtain.callback = this.callback?.toString() ?: ""
            obtain.mCallback = getHandleCallback(this).toString()
        }
        return obtain
    }

    /**
     * A null holder (unset or reset) yields an entry without descriptors.
     */
    private fun obtainMsg(msg: TempMsg.LastMessage?): LooperMessage {
        val obtain = LooperMessage.obtain()
        msg?.apply {
            obtain.what = this.what
            obtain.obj = this.obj
            obtain.target = this.target
            obtain.callback = this.callback
            obtain.mCallback = this.mCallback
        }
        return obtain
    }

    /**
     * Arms a timeout when no chain is running or a backoff is pending. In the backoff case
     * sendTimeOutMsg replaces the queued message with one at the normal threshold.
     */
    private fun addMonitor(currentTime: Long) {
        if (!mHandler.isInMonitor()) {
            mHandler.sendTimeOutMsg(currentTime)
        }
    }

    /**
     * Concatenates the samples in order, giving "" when there are none.
     */
    private fun stack2String(stackList: List<String>): String {
        if (stackList.isEmpty()) {
            return ""
        }
        val sbr = StringBuilder()
        stackList.forEach {
            sbr.append(it)
        }
        return sbr.toString()
    }

    /**
     * Copies by index with a size re-check. If an exception occurs, it is logged and the copy
     * stops, keeping whatever was already added.
     */
    private fun safeAddAll(targetList: LinkedList<LooperMessage>, msgList: List<LooperMessage>) {
        try {
            for (i in msgList.indices) {
                if (i >= msgList.size) {
                    break
                }
                targetList.add(msgList[i])
            }
        } catch (e: Exception) {
            if (AppCIALog.isEnableLog()) {
                AppCIALog.w1("MtCrashCollector", e.toString())
            }
        }
    }

    /**
     * A gap since the last end longer than idle_internal counts as idle. The open run is flushed
     * first if a message finished and the run lasted at least normal_msg_in_idle_threshold. Gaps
     * at or below idle_internal leave the run open.
     */
    private fun checkIfIdle(currentTime: Long) {
        if (mLastMessageEndTime > 0L) {
            val wallTime = currentTime - mLastMessageEndTime
            // 空闲时间过长(超过 idle_internal)，等同于从有效消息结束到此刻都是空闲时间
            if (wallTime > idle_internal) {
                // 首先将一段有效消息存入到历史记录中
                if (mTempMessage.endWallTime > 0) {
                    val realWalTime = (mTempMessage.endWallTime - mTempMessage.startWallTime).toInt()
                    // 判断一段有效消息中是否有至少存在一条超过阈值的消息
                    if (realWalTime >= normal_msg_in_idle_threshold) {
                        val message = obtainMsg(mTempMessage.lastMessage)
                        // 由于这里的时间段已经超过了 idle_internal 所以此处将实际的时间全部计算在普通消息中耗时中
                        message.count = mTempMessage.count
                        message.wallTime = realWalTime
                        message.cpuTime = (SystemClock.currentThreadTimeMillis() - mTempMessage.startCpuTime).toInt()
                        addMsg(message)
                    }
                }
                // 之所以要做一起适配应该，就是因为同一段时间的空闲消息可能有多条的
                val preMsgIdle = mHistoryMsgList.peekLast()?.takeIf { it.type == LooperMessage.Type.IDLE_MSG }
                // Merging happens when the last history entry is already idle, for example because
                // the run in between was too short to record. Gaps of 50 and 80 ms then become one
                // entry with wallTime 130 and count 2.
                if (preMsgIdle != null) {
                    // 已经添加过的空闲消息，时间合并，数量自增
                    preMsgIdle.wallTime += wallTime.toInt()
                    preMsgIdle.count += 1
                } else {
                    // 构造一个空闲消息
                    val message = LooperMessage.obtain()
                    message.apply {
                        this.wallTime = wallTime.toInt()
                        type = LooperMessage.Type.IDLE_MSG
                        count = 1
                    }.also { addMsg(it) }
                }
                // 空闲时间已经结束了，重置重点数据中记录的值
                mTempMessage.reset()
            }
        }
    }

    /**
     * Acts once, on the first main-thread dispatch after onApplicationInit. It records a synthetic
     * SYSTEM_MSG covering the time from app init to now, in both elapsed and thread CPU time.
     * Samples taken during startup attach to this entry. The finish flag is set before the caller
     * marks the new message unfinished.
     */
    private fun checkAndAddLaunchMsg() {
        if (!mIsAddLaunchMessage && mAppInitTime > 0L && mAppInitThreadTime > 0L) {
            // 通知Handler消息处理完成
            mHandler.updateMsgFinishState(true)
            // 在App初始化时候主动去找下是否有可以添加的消息进来
            val initTime = SystemClock.elapsedRealtime()
            val initThreadTime = SystemClock.currentThreadTimeMillis()
            val wallTime = initTime - mAppInitTime
            // 构建一个模拟的系统启动消息加入到队列中
            val launchMsg = LooperMessage.obtain()
            launchMsg.apply {
                what = 159
                obj = "android.app.servertransaction.ClientTransaction"
                target = "Handler (android.app.ActivityThread\$H)"
                this.wallTime = wallTime.toInt()
                cpuTime = (initThreadTime - mAppInitThreadTime).toInt()
                type = LooperMessage.Type.SYSTEM_MSG
                count = 1
            }.also { addMsg(it) }
            mIsAddLaunchMessage = true
            // 在后台线程获取启动阶段的慢方法信息，并通知启动收集结束
            safeCallAppCIABackgroundThread {
                // The lock on LooperMonitor and the emptiness check keep overlapping background
                // runs from both filling the field and both notifying the service.
                synchronized(LooperMonitor) {
                    if (mLaunchSlowMethod.isEmpty()) {
                        mLaunchSlowMethod = MtCIAServiceManager.getSlowMethodService()?.getMethodInfo() ?: ""
                        MtCIAServiceManager.getSlowMethodService()?.onLaunchCollectFinish()
                    }
                }
            }
        }
    }

    /**
     * Returns an empty list when the monitor never started. By default it first detaches the
     * observer so the history stops changing. The result holds the same LooperMessage objects as
     * the live history, so with isStopLooper false, later evictions pass those objects to
     * recycleUnchecked.
     */
    fun getHistoryMsg(isStopLooper: Boolean = true): List<LooperMessage> {
        // 如果没有开启模块是没有监听的
        if (!mIsEnableMonitor) {
            return emptyList()
        }
        if (isStopLooper) {
            stopLooperMonitor()
        }

        val resultList = LinkedList<LooperMessage>()
        safeAddAll(resultList, mHistoryMsgList)
        // 拷贝一份信息，用于临时计算 xxx ms 内执行的消息
        val historyCollector = HistoryCopyCollector(mTempMessage.clone(), resultList, mLastMessageEndTime, mMsgId)
        // 收集并补充当前消息执行情况
        historyCollector.collectCurrentMsg()
        // 收集主线程队列中待处理的消息
        safelyAction({ historyCollector.collectPendingMsg() })
        return resultList
    }

    //初始化添加观察者
    fun init(config: LooperConfig) {
        // Acts only when enabled on Android Q or later. The observer is installed only if
        // unsealing succeeds; otherwise the slow-method service is told that launch collection is
        // finished, since no launch entry will trigger that notice. Thresholds are applied either
        // way.
        if (config.enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val result = ReflectionHelper.unsealAll()
            AppCIALog.d1("MtCrashCollector", "Reflection.unseal:$result")
            if (result) {
                LooperObserverHelper.setupLooperObserver(this)
                mIsEnableMonitor = true
            } else {
                MtCIAServiceManager.getSlowMethodService()?.onLaunchCollectFinish()
            }
            idle_internal = config.idle_internal
            max_msg = config.max_msg
            normal_msg_in_idle_threshold = config.normal_msg_in_idle_threshold
            system_msg_threshold = config.system_msg_threshold
            mHandler.stackMaxNum = config.stack_max_num
            // Set before the background scaling below, which reads it and may overwrite it.
            msg_threshold = config.msg_threshold
            // 配置低端机更改系数等价于提高卡顿消息阈值配置
            safeCallAppCIABackgroundThread {
                if (config.low_device_sw) {
                    if (config.low_device_rate > 100) {
                        if (DeviceLevelCollector.getDeviceLevel(GlobalParams.application) <= 2) {
                            // Scales the threshold by low_device_rate percent on devices whose
                            // level is 2 or lower. For example, a rate of 150 turns 2000 into
                            // 3000.
                            msg_threshold = (msg_threshold * (config.low_device_rate.toFloat() / 100)).toInt()
                        }
                    }
                }
            }
        } else {
            AppCIALog.w1(
                "MtCrashCollector",
                "en is ${config.enable}, or ${Build.VERSION.SDK_INT} < ${Build.VERSION_CODES.Q}, looper.setObserver ignore"
            )
            MtCIAServiceManager.getSlowMethodService()?.onLaunchCollectFinish()
        }
    }

    // 记录应用初始化时间，并开始监控
    fun onApplicationInit(appInitElapsedTime: Long?) {
        // Uses the given elapsed time when it is positive, and the current time otherwise.
        this.mAppInitTime = if ((appInitElapsedTime ?: 0) > 0) {
            appInitElapsedTime!!
        } else {
            SystemClock.elapsedRealtime()
        }
        this.mAppInitThreadTime = SystemClock.currentThreadTimeMillis()
        // Arms a timeout as if a message had started, so a slow startup is sampled before the
        // first dispatch and its samples attach to the launch entry.
        val currentTime = SystemClock.uptimeMillis()
        // 发送超时监听消息
        addMonitor(currentTime)
        // 通知Handler消息启动
        mHandler.updateMsgFinishState(false)
        // 通知Handler启动时间
        mHandler.updateMsgStartTime(currentTime)
    }
}
