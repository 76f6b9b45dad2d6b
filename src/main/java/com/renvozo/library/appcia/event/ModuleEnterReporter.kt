/*
 * Sends an "appcia_module_enter" tracking event that names the module a user entered. Both
 * overloads follow the same path. If MTDataFinder is not ready, the event and its log line are
 * wrapped in a block handed to MtTrackUtil.preInitActionToDF, and the method returns. Otherwise
 * the event is tracked and logged at once. The ModuleType overload reports moduleType.moduleName,
 * and the String overload reports the string as given.
 */
package com.renvozo.library.appcia.event

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.datafinder.MTDataFinder

/**
 * 模块进入事件上报工具类
 * 用于上报用户进入各个功能模块的事件
 */
internal object ModuleEnterReporter {

    private fun isReady(): Boolean {
        return MTDataFinder.isReady()
    }

    /**
     * 上报模块进入事件
     *
     * @param moduleType 模块类型，不能为空
     */
    fun moduleEnter(moduleType: ModuleType) {
        // When not ready, nothing is tracked now. The "pre-report" success log is written only
        // when the deferred block actually runs.
        if (!isReady()) {
            // 预上报动作
            MtTrackUtil.preInitActionToDF {
                // 预上报，不进行数据整理操作
                MTDataFinder.trackEvent(
                    2,
                    1,
                    "appcia_module_enter",
                    103,
                    EventParam.Param("module",moduleType.moduleName),
                )
                AppCIALog.d1("ModuleEnterReporter", "模块进入事件预上报成功，module=${moduleType.moduleName}")
            }
            // Returning here keeps the event from being both deferred and sent immediately.
            return
        }

        MTDataFinder.trackEvent(
            2,
            1,
            "appcia_module_enter",
            103,
            EventParam.Param("module",moduleType.moduleName),
        )
        AppCIALog.d1("ModuleEnterReporter", "模块进入事件上报成功，module=${moduleType.moduleName}")
    }

    /**
     * 上报模块进入事件
     *
     * @param moduleName 模块名称，不能为空
     */
    fun moduleEnter(moduleName: String) {
        // Same flow as the ModuleType overload. The string is not checked, so an empty name is
        // sent as it is.
        if (!isReady()) {
            // 预上报动作
            MtTrackUtil.preInitActionToDF {
                // 预上报，不进行数据整理操作
                MTDataFinder.trackEvent(
                    2,
                    1,
                    "appcia_module_enter",
                    103,
                    EventParam.Param("module",moduleName),
                )
                AppCIALog.d1("ModuleEnterReporter", "模块进入事件预上报成功，module=$moduleName")
            }
            return
        }

        MTDataFinder.trackEvent(
            2,
            1,
            "appcia_module_enter",
            103,
            EventParam.Param("module",moduleName),
        )
        AppCIALog.d1("ModuleEnterReporter", "模块进入事件上报成功，module=$moduleName")
    }

}
