/*
 * Wraps MtMightyKit behind IMightyKitService. Stack traces come straight from the kit. init starts
 * the kit, then reports its thread-list init info to DF on a background thread. The success check
 * needs both the kit's init flag and that info's own success flag.
 */
package com.renvozo.library.appcia.kit

import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.service.IMightyKitService
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.appcia.kit.utils.StaticsUtil

/**
 * MtMightyService对于MtMightyKit的包装，对外提供AppCIA需要的功能出口及控制
 */
object MtMightyService : IMightyKitService {

    /**
     * A null result from the kit becomes an empty array, so callers never get null.
     */
    override fun getStackTraceElement(thread: Thread): Array<String> =
        MtMightyKit.getStackTraceElement(thread) ?: arrayOf()


    /**
     * 初始化
     * 将mtMightyKit的初始配置信息ThreadListInitInfo存储到DF上报用
     */

    override fun init() {
        MtMightyKit.init()
        // The init info is read only after MtMightyKit.init() has returned, and off the calling
        // thread; if the info is null, nothing is tracked.
        safeCallAppCIABackgroundThread {
            // 在后台线程中把初始化信息预先交给DF上报
            val actionInfo = MtMightyKit.getThreadListInitInfo() ?: return@safeCallAppCIABackgroundThread
            MtTrackUtil.preInitActionToDF {
                with(actionInfo) {
                    StaticsUtil.trackCustomDumpStackInit(
                        isInitSuccess(),
                        offsetJvm,
                        threadList,//方法表地址
                        initCode,
                        apiLevel
                    )
                }
            }
        }
    }


    /**
     * Both conditions must hold: the kit reports being initialised and its init info reports
     * success.
     */
    override fun isInitSuccess(): Boolean {
        val mightyInfo = MtMightyKit.getThreadListInitInfo()
        return MtMightyKit.isInit() && mightyInfo.isInitSuccess
    }
}
