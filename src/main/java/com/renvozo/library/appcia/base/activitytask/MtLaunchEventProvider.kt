/*
 * Tells registered ILaunchEvent listeners about cold and hot starts, based on app visibility
 * changes. Listeners added before start() wait in a queue and get onColdStart when start() runs.
 * Going to the background schedules a delayed runnable that marks the launch as reset. Coming back
 * with that mark set fires onHotStart; otherwise the pending reset is cancelled.
 */
package com.renvozo.library.appcia.base.activitytask

import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.MtThreadUtils
import java.util.concurrent.CopyOnWriteArraySet

object MtLaunchEventProvider : ActivityTaskDetective.ActivityStateChangeListener {

    /**
     * Holds every registered listener; used for hot-start callbacks and for the duplicate check.
     */
    private val mHotStartList = CopyOnWriteArraySet<ILaunchEvent>()
    private val mColdStartList = CopyOnWriteArraySet<ILaunchEvent>()
    private var mIsFirstStart = true
    private var mIsStart = false
    private var mIsLaunchReset = false
    @JvmField
    var hotStartResetInternal = 0
    private val mLaunchResetRunnable = Runnable {
        //超过间隔后标记本次启动已重置
        mIsLaunchReset = true
    }

    override fun onAppInvisible() {
        // The delay is in seconds, so a value of 5 marks the reset only after 5000 ms in the
        // background.
        MtThreadUtils.getCommonHandler()
                .postDelayed(mLaunchResetRunnable, hotStartResetInternal * 1000L)
    }

    override fun onAppVisible() {
        // The first visible event after creation is ignored, so it never counts as a hot start.
        if (mIsFirstStart) {
            mIsFirstStart = false
            return
        }
        val isMainProcess = AppUtil.isMainProcess(BasicConfig.application)
        // Read once before the loop, so every listener sees the same value even after the flag is
        // cleared.
        val isLaunchReset = mIsLaunchReset
        mHotStartList.forEach {
            if (isLaunchReset) {
                it.onHotStart(isMainProcess)
                mIsLaunchReset = false
            } else {
                //取消重置
                MtThreadUtils.getCommonHandler().removeCallbacks(mLaunchResetRunnable)
            }
        }
    }

    /**
     * 注册启动事件
     */
    fun registerLaunchEvent(callback: ILaunchEvent) {
        if (mHotStartList.contains(callback)) {
            return
        }
        mHotStartList.add(callback)
        // After start() the cold-start callback runs at once; before that, it waits in
        // mColdStartList.
        if (mIsStart) {
            callback.onColdStart(AppUtil.isMainProcess(BasicConfig.application))
        } else {
            mColdStartList.add(callback)
        }
    }

    fun setHotStartResetInternal(internal: Int) {
        hotStartResetInternal = internal
    }

    fun start() {
        mIsStart = true
        mColdStartList.forEach {
            it.onColdStart(AppUtil.isMainProcess(BasicConfig.application))
        }
    }

    interface ILaunchEvent {
        /**
         * 冷启动
         */
        fun onColdStart(isMainProcess: Boolean)

        /**
         * 热启动
         */
        fun onHotStart(isMainProcess: Boolean)
    }
}
