/*
 * Keeps a bounded in-memory history of recent SDK errors, plus one separate slot for a memory-type
 * error, so crash reports can carry the errors that led up to them. addMtError fills the history
 * under a shared lock. getRecentErrorsList later takes up to the configured number of entries and
 * clears the call stacks of blacklisted ones. It then appends the memory error, serialises
 * everything as JSON and removes the reported entries from the history. Blacklist keys are built
 * from sdk alone, from sdk and type, or from sdk, type and code, and one key is registered when
 * the class loads.
 */
package com.renvozo.library.appcia.crash.utils

import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.MtError
import com.renvozo.library.appcia.crash.core.GlobalParams
import kotlin.math.abs

internal class MtErrorListManager {

    companion object {

        private const val SDK_NAME_IMAGEKIT = "MTImageKit"

        // 业务
        const val DETERMINE_SOURCE_BUSINESS = "Business"

        // SDK
        const val DETERMINE_SOURCE_SDK = "SDK"

        private const val ERROR_TYPE_GL = 1
        private const val ERROR_TYPE_CPP = 2


        private const val ERROR_CODE_GL_INVALID_OPERATION = 1282
        private const val ERROR_CODE_GL_OUT_OF_MEMORY = 1285
        private const val ERROR_CODE_CPP_ALLOCATION_FAILED = 1

        /**
         * Taken by addMtError, getRecentErrorsList and removeErrors. The blacklist sets and
         * hasMemoryErrorInRecent are used without it.
         */
        private val lock = Object()
        private val sdkBlacklist = mutableSetOf<String>()
        private val sdkTypeBlacklist = mutableSetOf<String>()
        private val sdkTypeCodeBlacklist = mutableSetOf<String>()
        private val mtErrorList = ArrayList<MtError>()
        private var memoryError: MtError? = null

        init {
            addToBlacklist(SDK_NAME_IMAGEKIT, ERROR_TYPE_GL, ERROR_CODE_GL_INVALID_OPERATION)
        }


        /**
         * Besides adding "oom_info", this call consumes the reported errors, because
         * getRecentErrorsList removes them from the history.
         */
        fun appendOOMInfo(enable: Boolean, data: MutableMap<String, String>) {
            if (enable) {
                val oomInfo = getRecentErrorsList()
                if (oomInfo.isNotEmpty()) {
                    data["oom_info"] = oomInfo
                }
            }
        }


        fun getRecentErrorsList(): String {
            synchronized(lock) {
                val list = mutableListOf<MtError>()

                // 取最近的几个，如果在黑名单，callStack设为空
                getAllMtErrors().take(GlobalParams.crashErrorLinkNum)
                    .map {
                        if (isInBlacklist(it)) {
                            // This changes the stored MtError object itself, not a copy.
                            it.callStack = ""
                        }
                        it
                    }
                    .toCollection(list)

                // 将内存类错误放到最后
                if (memoryError != null) {
                    list.add(memoryError!!)
                }

                if (list.isEmpty()) {
                    return ""
                }

                // removeErrors takes the same lock again, which is allowed because JVM monitors
                // are reentrant. The memory-error slot is not cleared here, so that error goes out
                // again in the next report.
                removeErrors(list)
                return GsonHelper.toString(list)
            }
        }

        fun addMtError(mtError: MtError) {
            synchronized(lock) {

                // The first memory error, or one further than crashPostErrorTime from the held
                // one, replaces the slot and skips the list. One inside that window goes into the
                // history like any other error. For example, with a window of 5000 and a held
                // error at 1000, an error at 7000 replaces it, while one at 4000 is appended.
                if (isGLMemoryError(mtError) || isCPPAllocationError(mtError)) {

                    val currMemoryError = memoryError

                    if (currMemoryError == null) {
                        memoryError = mtError
                        return
                    }

                    // 特殊case, 特殊处理，不放到错误列表中。
                    if (abs(mtError.timestamp - currMemoryError.timestamp) > GlobalParams.crashPostErrorTime) {
                        memoryError = mtError
                        return
                    }
                }

                // Drops the oldest entry once the list reaches crashErrorLinkNum, so the newest
                // errors are kept.
                if (mtErrorList.size >= GlobalParams.crashErrorLinkNum) {
                    mtErrorList.removeAt(0)
                }
                mtErrorList.add(mtError)
            }
        }


        fun clearBlacklist() {
            sdkBlacklist.clear()
            sdkTypeBlacklist.clear()
            sdkTypeCodeBlacklist.clear()
        }


        /**
         * Both type and code give a key like "MTImageKit_1_1282". Type alone gives "sdk_type".
         * Anything else stores only the sdk, so a code without a type is dropped.
         */
        fun addToBlacklist(sdk: String, type: Int? = null, code: Int? = null) {
            if (code != null && type != null) {
                sdkTypeCodeBlacklist.add(sdk + "_" + type + "_" + code)
            } else if (type != null) {
                sdkTypeBlacklist.add(sdk + "_" + type)
            } else {
                sdkBlacklist.add(sdk)
            }
        }

        fun hasMemoryErrorInRecent(eventTime: String): Boolean {
            val crashTime = TombstoneParserUtil.deFormatTimeLong(eventTime)
            val currMemoryError = memoryError ?: return false

            val sub = crashTime?.minus(currMemoryError.timestamp)

            // If the event time cannot be parsed, crashTime is null and the distance counts as
            // Long.MAX_VALUE, which gives false. Otherwise the result is true when the crash lies
            // within crashPostErrorTime of the held error, before or after it.
            return (sub?.let { abs(it) } ?: Long.MAX_VALUE) <= GlobalParams.crashPostErrorTime
        }


        private fun getAllMtErrors(): List<MtError> {
            return mtErrorList
        }

        private fun isInBlacklist(error: MtError): Boolean {
            return when {
                // Keys use the same "_" joins as addToBlacklist. The most specific key is checked
                // first, and any match hides the call stack.
                sdkTypeCodeBlacklist.contains("${error.sdk}_${error.type}_${error.code}") -> true
                sdkTypeBlacklist.contains("${error.sdk}_${error.type}") -> true
                sdkBlacklist.contains(error.sdk) -> true
                else -> false
            }
        }

        private fun removeErrors(list: Collection<MtError>) {
            synchronized(lock) {
                mtErrorList.removeAll(list.toList())
            }
        }

        private fun isGLMemoryError(error: MtError): Boolean {
            return error.type == ERROR_TYPE_GL && error.code == ERROR_CODE_GL_OUT_OF_MEMORY
        }

        private fun isCPPAllocationError(error: MtError): Boolean {
            return error.type == ERROR_TYPE_CPP && error.code == ERROR_CODE_CPP_ALLOCATION_FAILED
        }

    }
}
