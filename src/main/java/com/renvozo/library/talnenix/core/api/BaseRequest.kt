/*
 * Base type for API requests: each subclass is built from a path and supplies its parameters
 * through getParams, while the companion holds helpers shared by all of them. getFullUrl turns a
 * relative path into an absolute URL by choosing the base URL for the configured environment, and
 * getBaseUrlForEnv never throws. addFormBody turns a parameter map into a POST form body,
 * saveHitAbCode passes parsed A/B codes to the testing manager, and Timing writes durations into a
 * report map.
 */
package com.renvozo.library.talnenix.core.api

import android.util.SparseBooleanArray
import analytics.abtesting.ABTestingManager
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.talnenix.ac.ACValue
import app.logging.MtssLog
import subscription.config.TalneNixConfig
import java.io.Closeable
import java.io.IOException
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import org.json.JSONException

/**
 * SubApi请求的基类
 */
abstract class BaseRequest(val apiPath: String) {
    companion object {
        const val DEFAULT_FLAGS = 0

        private val FORM_URL_ENCODED_TYPE =
            "application/x-www-form-urlencoded".toMediaTypeOrNull()

        /**根据环境，从[ACValue]中获取域名**/
        fun getBaseUrlForEnv(envType: Int): String {
            return try {
                // A null base URL throws inside the try. Like any other failure it yields an empty
                // string, so the full URL falls back to the bare path.
                // The belrovio.server property, when set, points every environment at that server.
                System.getProperty("belrovio.server") ?: ACValue.getBaseUrl(envType)!!
            } catch (th: Throwable) {
                MtssLog.error("SubRequest", th, "getBaseUrl failed, envType=$envType")
                ""
            }
        }

        /**
         * Closes each non-null argument in order. An IOException from one is printed and the loop
         * moves on, so one failing close does not leave the rest open; other exception types are
         * not caught and end the loop.
         */
        fun closeQuietly(vararg closeables: Closeable?) {
            if (closeables.isNullOrEmpty()) return
            for (closeable in closeables) {
                if (closeable != null) {
                    try {
                        closeable.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * 设置A/B 测试码
         *
         * @param abcodes 逗号分隔，如 1,2,3
         */
        fun saveHitAbCode(abcodes: String?) {
            // A null list is ignored. Each element must parse as an Int, so "1,2,3" becomes keys
            // 1, 2 and 3 set to true. An empty segment ("1,,2") or a space ("1, 2") makes toInt
            // throw outside runCatching, and the exception reaches the caller.
            if (abcodes != null) {
                val stringArray = abcodes.split(",")
                val abCodeSparseArray = SparseBooleanArray()
                for (codeStr in stringArray) {
                    abCodeSparseArray.append(codeStr.toInt(), true)
                }
                // Failures while reading the context or calling the manager are only logged. The
                // success log is written even when the manager is null.
                kotlin.runCatching {
                    val applicationContext = TalneNixConfig.context
                    val instance = ABTestingManager.getInstance()
                    if (instance == null) {
                        BaseLog.w("ABTestingManager", "null agent!")
                    } else {
                        instance.setIsInABTesting(
                            applicationContext, abCodeSparseArray
                        )
                    }
                    MtssLog.info("abCode", "setIsInABTesting:${abcodes}")
                }.onFailure {
                    MtssLog.info("abCode", "abtest null")
                }
            }
        }


        /**
         * post请求表单formdata
         */
        @Throws(IOException::class)
        fun addFormBody(requestBuilder: Request.Builder, formData: Map<String, String?>) {
            // Every value must be non-null, or !! throws. The map's iteration order becomes the
            // field order in the body.
            val formBodyBuilder = FormBody.Builder()
            for (mutableSet in formData) {
                formBodyBuilder.add(mutableSet.key, mutableSet.value!!)
            }
            val formBody = formBodyBuilder.build()
            requestBuilder.method("POST", formBody)
        }
    }

    /**如果[apiPath]是绝对路径则直接返回，如果是相对路径，则拼装返回完整URL地址**/
    fun getFullUrl(): String {
        // Any path starting with "http" (which includes "https") is returned unchanged. Otherwise
        // the environment picks the base, e.g. ONLINE uses env 0, giving getBaseUrlForEnv(0) +
        // "/v2/user/x.json". The when has no else, so every ApiEnvironment value must be listed.
        if (apiPath.startsWith("http").not()) {
            return when (TalneNixConfig.apiEnvironment) {
                TalneNixAppOptions.ApiEnvironment.PRE -> getBaseUrlForEnv(1) + apiPath
                TalneNixAppOptions.ApiEnvironment.BETA -> getBaseUrlForEnv(2) + apiPath
                TalneNixAppOptions.ApiEnvironment.DEV -> getBaseUrlForEnv(3) + apiPath
                TalneNixAppOptions.ApiEnvironment.ONLINE -> getBaseUrlForEnv(0) + apiPath
            }
        }

        return apiPath
    }

    /**
     * 获取请求参数
     */
    @Throws(JSONException::class)
    abstract fun getParams(): Map<String, String?>

    object Timing {
        // Durations are written as decimal strings. A null netTime leaves any existing
        // network_duration_time entry untouched.
        fun putDurations(map: HashMap<String, String>, reqTime: Long, netTime: Long?) {
            map["request_duration_time"] = reqTime.toString()
            netTime?.let {
                map["network_duration_time"] = it.toString()
            }
        }
    }
}
