/*
 * Defines the account SDK's log reporting. The static report call packs the SDK version, scene,
 * field, path, message and level into one JSON object. It hands that object to the
 * AccountLogReport instance returned by MTAccount.getReportLog, whose abstract report method the
 * host implements. Helper functions build the standard message strings passed as the log argument.
 */
package com.renvozo.library.account.open

import androidx.annotation.Keep
import org.json.JSONObject
import java.io.PrintWriter
import java.io.StringWriter

@Keep
abstract class AccountLogReport {

    enum class Level(val value: String) {
        D("D"), I("I"), W("W"), E("E")
    }

    enum class Sense(val value: String) {
        LOGIN("login"),
        REGISTER("register"),
        VERIFY("verify"),
        /**
         * Its wire value differs from the constant's name.
         */
        INVALID_DATA("gson_opt"),
        QUICK_LOGIN("quick_login"),
        ACCOUNT_MANAGER("account_manager"),
        WEB_VIEW("web_view"),
        REFRESH_TOKEN("refresh_token")
    }

    enum class Field(val value: String) {
        ERROR_INFO("error_info"), ARGS_VALUE("args_value"), DEBUG_INFO("debug_info")
    }

    companion object {
        private const val KEY_ACCOUNT_SDK_VERSION = "account_version"
        private const val KEY_SENSE = "sense"
        private const val KEY_FIELD = "field"
        private const val KEY_PATH = "path"
        private const val KEY_LOG = "content"
        private const val KEY_LEVEL = "level"

        @JvmField
        val LOG_TAG = "MTAccount"

        @JvmStatic
        fun report(
            level: Level,
            sense: Sense,
            field: Field,
            path: String,
            log: String
        ) {
            val json = JSONObject()
            json.put(KEY_ACCOUNT_SDK_VERSION, MTAccount.getSDKVersion())
            json.put(KEY_SENSE, sense.value)
            json.put(KEY_FIELD, field.value)
            json.put(KEY_PATH, path)
            json.put(KEY_LOG, log)
            json.put(KEY_LEVEL, level.value)
            // LOG_TAG is always passed as the tag, so every report sent from here carries the same
            // tag.
            MTAccount.getReportLog().report(level, LOG_TAG, json)
        }

        @JvmStatic
        fun httpCodeError(code: Int) = "http code is not 200:$code"

        @JvmStatic
        fun fromJsonError(text: String) = "fromJson error:$text"

        @JvmStatic
        fun convert2String(e: Throwable?): String {
            if (e != null) {
                val stringWriter = StringWriter()
                e.printStackTrace(PrintWriter(stringWriter))

                return stringWriter.buffer.toString() ?: ""
            }
            return ""
        }
    }

    abstract fun report(level: Level, tag: String, json: JSONObject)
}
