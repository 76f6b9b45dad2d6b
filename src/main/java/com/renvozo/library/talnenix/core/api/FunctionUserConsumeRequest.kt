/*
 * Consumes a count of a function point. It sends the same keys as FunctionUserCheckRequest plus
 * message_id.
 */
package com.renvozo.library.talnenix.core.api

import subscription.config.TalneNixConfig
import java.util.HashMap

internal class FunctionUserConsumeRequest(
    private val appId: String,
    private val functionCode: String,
    private val count: String,
    private val messageId: String,
    private val traceId: String,
    private val customData: String,
    private val memberGroup: String,
) : SubRequest("/v2/function/user/consume.json") {
    /**
     * Every value except member_group is passed through as given, so an empty count, messageId or
     * customData is still sent.
     */
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(9).apply {
            // 功能点对应的应用ID
                put("app_id", appId)
                // 功能点标识
                put("function_code", functionCode)
            // Reads TalneNixConfig.isGoogleChannel each time params are built, not a value stored in
            // the request.
            put("platform", if (TalneNixConfig.isGoogleChannel) "3" else "1")
                // 消耗数量
                put("count", count)
                // 操作描述
                put("message_id", messageId)
                // 自定义数据
                put("custom_data", customData)
                // 链路流程的标记
                put("client_business_trace_id", traceId)
                // memberGroup is optional: a blank or whitespace-only value omits member_group.
                if (memberGroup.isNotBlank()) put("member_group", memberGroup)
            }
    }

    override fun getEventName() = "talnenix_function_user_consume"
}
