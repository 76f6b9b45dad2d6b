/*
 * Gson-mapped request body for an AIGC task. Fields that Gson leaves unset keep their
 * initializers: the strings stay empty, context and resources stay null, and useCached stays an
 * array holding just "upload". The two helpers turn useCached into yes/no flags.
 */
package com.renvozo.webview.protocol.aigc

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard

/**
 * AIGC请求参数.
 */
class AigcRequestParam : UnProguard {
    /**
     * 上下文参数
     */
    @SerializedName("context")
    var context: String? = null

    /**
     * 待处理资源列表
     */
    @SerializedName("resources")
    var resources: ArrayList<Any>? = null

    /**
     * 业务方分配的Key
     */
    @SerializedName("appKey")
    var appKey = ""

    /**
     * 后端鉴权类型
     */
    @SerializedName("tokenType")
    var tokenType = ""

    /**
     * API标识
     */
    @SerializedName("taskType")
    var taskType = ""

    /**
     * AI能力标识
     */
    @SerializedName("task")
    var task = ""

    /**
     * 处理高级参数
     */
    @SerializedName("aigcParams")
    var aigcParams = ""

    /**
     * 权益ID
     */
    @SerializedName("rightId")
    var rightId = ""

    /**
     * 要使用的端上缓存类型.
     */
    @SerializedName("useCached")
    var useCached: Array<String>? = arrayOf("upload")

    /**
     * 是否使用任务产物缓存.
     */
    fun isEffectCache(): Boolean {
        // True only when the exact entry "effect" is present; with the default array, null or an
        // empty array the result is false.
        return useCached != null && listOf(*useCached!!).contains("effect")
    }

    /**
     * 是否使用中间产物上传缓存.
     */
    fun isUploadCache(): Boolean {
        // True with the default array; an explicit null or an array without "upload" disables it.
        return useCached != null && listOf(*useCached!!).contains("upload")
    }
}
