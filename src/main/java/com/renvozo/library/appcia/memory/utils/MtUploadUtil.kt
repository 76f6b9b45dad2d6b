/*
 * Turns memory data into key/value parameter lists and sends them through MTDataFinder.trackEvent
 * with the shared event type and source. trackEvent builds its list by reflection over any object
 * and always appends the build number. trackPeakMemEvent takes four fixed fields of MtMemoryBean
 * and adds no build number.
 */
package com.renvozo.library.appcia.memory.utils

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.BuildInfoUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import com.renvozo.library.datafinder.MTDataFinder

/**
 * 统计上报相关的工具类
 */
internal object MtUploadUtil {


    /**
     * 发送事件的统计
     */
    fun trackEvent(eventId: String, value: Any? = null) {
        val params: MutableList<EventParam.Param> = java.util.LinkedList()
        if (value != null) {
            // Only fields declared on the value's own class are read: static fields are included,
            // inherited ones are not, and the order is not guaranteed. Each value is serialized by
            // GsonHelper, and a null result becomes an empty string.
            val declaredFields = value.javaClass.declaredFields
            for (field in declaredFields) {
                field.isAccessible = true
                params.add(
                        EventParam.Param(
                                field.name,
                                GsonHelper.toString(field[value]) ?: "")
                )
            }
        }
        // This is added even when value is null, so every event carries at least this parameter.
        params.add(
                EventParam.Param(
                        "project_build",
                        BuildInfoUtils.getBuildNumber(BasicConfig.application)
                )
        )
        val array = params.toTypedArray()
        MTDataFinder.trackEvent(
                MtConstantUtil.EVENT_TYPE,
                MtConstantUtil.EVENT_SOURCE,
                eventId,
                103,
                *array
        )
    }

    /**
     * 峰值内存信息的统计
     */
    fun trackPeakMemEvent(mtMemoryBean: MtMemoryBean) {
        val params: MutableList<EventParam.Param> = java.util.LinkedList()
        params.add(
                EventParam.Param(
                        "launch_time",
                        GsonHelper.toString(mtMemoryBean.launch_time)
                )
        )
        params.add(
                EventParam.Param(
                        "cia_sdk_version",
                        GsonHelper.toString(mtMemoryBean.cia_sdk_version)
                )
        )
        params.add(
                EventParam.Param(
                        "memory_total",
                        GsonHelper.toString(mtMemoryBean.memory_total)
                )
        )
        // The memory_info field is reported under the key mem_info, and GsonHelper.toString
        // results are passed in without an empty-string fallback.
        params.add(
                EventParam.Param(
                        "mem_info",
                        GsonHelper.toString(mtMemoryBean.memory_info)
                )
        )
        MTDataFinder.trackEvent(
                MtConstantUtil.EVENT_TYPE,
                MtConstantUtil.EVENT_SOURCE,
                MtConstantUtil.EVENT_APPCIA_MEMORY_PEAK,
                103,
                *params.toTypedArray()
        )
    }
}
