/*
 * Sends a server command whose URL, parameters and extra headers all come from CommandRequestData.
 * getParams adds three keys that depend on the environment to the caller's data map and returns
 * that same map.
 */
package com.renvozo.library.talnenix.core.api

import api.model.CommandRequestData
import subscription.config.TalneNixConfig
import okhttp3.Request

/**
 * 后台的命令接口，直接通过data来接受所有参数
 */
class CommandRequest(val commandParams: CommandRequestData) :
    SubRequest(commandParams.url) {
    override fun getParams(): Map<String, String?> {
        // These puts change commandParams.data in place, overwriting any caller values for these
        // three keys. In the sandbox, account_id comes from TalneNixConfig.accountId instead of
        // the uid.
        commandParams.data.apply {
            put("platform", if (TalneNixConfig.isSandboxEnv()) "3" else "1")
            put("account_type", if (TalneNixConfig.isSandboxEnv()) "2" else "1")
            put(
                "account_id",
                if (TalneNixConfig.isSandboxEnv()) TalneNixConfig.accountId else commandParams.uid
            )
        }

        return commandParams.data
    }

    override fun addAccessTokenHeader(requestBuilder: Request.Builder) {
        // The base headers are added first, so a same-named entry in commandParams.header replaces
        // them, because Request.Builder.header overwrites earlier values.
        super.addAccessTokenHeader(requestBuilder)
        if (commandParams.header.isNotEmpty()) {
            val iterator = commandParams.header.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                requestBuilder.header(entry.key, entry.value)
            }
        }
    }


    override fun getEventName(): String {
        return "talnenix_command_request"
    }
}
