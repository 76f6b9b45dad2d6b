/*
 * Adapts an AppLaunchRecorderImpl to the ApmReport lifecycle under the name "Launch". Init is
 * forwarded to the recorder, and readiness and report data come from it. A one-way flag blocks
 * further reports once the last upload has finished.
 */
package com.renvozo.library.appcia.launch

import android.content.Context
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.report.ApmReport
import com.renvozo.library.appcia.base.report.Secretary
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class AppLaunchRecordOfficer(
    /**
     * 初始化配置
     */
    initConfig: Any,

    /**
     * 处理上报数据的录制器
     */
    private val record: AppLaunchRecorderImpl,

    /**
     * 中央秘书处
     */
    private val secretary: Secretary?

) : ApmReport<Any>(initConfig) {

    /**
     * 标记是否已经上报
     */
    private val upLoadFinished = AtomicBoolean(false)

    init {
        // The secretary may be null; it is handed to the recorder at construction, before onInit
        // runs.
        record.registerCallback(secretary)
    }

    override fun getName(): String = "Launch"

    /**
     * 是否可提交
     */
    override fun isReady(): Boolean = !upLoadFinished.get() && record.isReady()

    /**
     * 已完成最后一次上报，不再重发缓存
     */
    override fun lastUploadFinish() {
        // The flag is set before release, so from here on isReady always returns false, whatever
        // the released recorder reports.
        upLoadFinished.set(true)
        record.release()
    }

    override fun onInit(context: Context, controlState: MTControlState) {
        record.onInit(context, controlState)
    }

    /**
     * 生成上报数据
     */
    override fun report(): JSONObject = record.report()
}
