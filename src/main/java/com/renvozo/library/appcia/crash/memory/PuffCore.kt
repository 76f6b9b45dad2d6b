/*
 * Wraps the Puff upload client. init stores the config and creates the client on a background
 * thread, and upload queues one file and reports the outcome through UploadCallback. Because
 * creation is asynchronous, upload returns false until the background block has set
 * mIsInitSuccess. upload reads the stored config for module name, file type, uid and token, and
 * the url it reports comes from the data field of the response body.
 */
package com.renvozo.library.appcia.crash.memory

import android.util.Log
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.puff.Puff
import com.renvozo.puff.PuffBean
import com.renvozo.puff.PuffClient
import com.renvozo.puff.PuffConfig
import com.renvozo.puff.PuffFileType
import com.renvozo.puff.PuffResourceFile
import com.renvozo.puff.meitu.MPuffBean
import app.log2.PuffLogger
import org.json.JSONObject
import upload2.PuffStatistics

/**
 * Puff SDK 的核心管理类，封装了初始化、上传和回调处理等核心逻辑。
 * 该类使用单例模式进行管理，确保全局唯一入口。
 */
object PuffCore {
    private lateinit var mPuff: PuffClient
    /**
     * Volatile so that the flag written by the background init is seen by the thread calling
     * upload. It is set only after mPuff is assigned, which keeps the lateinit read in upload from
     * failing.
     */
    @Volatile
    private var mIsInitSuccess: Boolean = false
    private var mInitConfig: InitConfig? = null

    /**
     * 上传结果回调接口。
     * 包含上传成功和失败两种状态。
     */
    interface UploadCallback {
        /**
         * 上传成功回调。
         * @param url 上传成功后，存储文件的下载路径。
         */
        fun onSuccess(url: String?)

        /**
         * 上传失败回调。
         */
        fun onFailed()
    }

    /**
     * Puff SDK 初始化配置类。
     * 包含上传所需的必要参数。
     */
    class InitConfig {
        var moduleName = ""
        var fileType = ""
        var uid = ""
        var token = ""
    }

    /**
     * 从上传结果 JSON 中安全地提取文件下载 URL。
     *
     * @param obj 上传结果的 JSON 对象。
     * @return 提取到的 URL 字符串，如果失败则返回空字符串。
     */
    fun getDownUrl(obj: JSONObject): String {
        return try {
            // JSONObject.get throws when data is absent, which lands in the catch and yields an
            // empty string.
            obj["data"].toString()
        } catch (ex: Exception) {
            AppCIALog.w1("MtCrashCollector", ex.toString())
            ""
        }
    }

    /**
     * 在后台线程触发 Puff SDK 的初始化流程。
     * 初始化过程使用 `try-catch` 捕获所有 `Throwable`（包括 `Error`），
     * 以防止因 SDK 内部问题导致应用崩溃。
     */
    private fun initPuff() {
        safeCallAppCIABackgroundThread {
            try {
                val builder = PuffConfig.Builder(GlobalParams.application)
                val option = builder.config
                option.enableLog = GlobalParams.debug
                mPuff = PuffClient(option)
                mIsInitSuccess = true
            } catch (t: Throwable) {
                // 捕获初始化过程中的任何严重错误，并将初始化标志设为失败
                mIsInitSuccess = false
            }
        }
    }

    /**
     * 初始化 Puff SDK 的配置。
     *
     * @param config Puff SDK 的初始化配置。
     */
    fun init(config: InitConfig?) {
        // A null config skips client creation but still replaces the stored config.
        if (config != null) {
            if (GlobalParams.debug) {
                PuffLogger.level = Log.DEBUG
            }
            // Runs asynchronously, so init returns before the client exists.
            initPuff()
        }
        mInitConfig = config
    }

    /**
     * 上传文件到存储服务。
     *
     * @param filePath 待上传文件的本地路径。
     * @param uploadResult 上传结果回调，用于通知上传成功或失败。
     * @return 如果上传任务已成功发起，返回 `true`；否则返回 `false`。
     */
    fun upload(filePath: String, uploadResult: UploadCallback?): Boolean {
        // 检查 Puff SDK 是否已初始化成功，如果没有则直接返回
        if (!mIsInitSuccess) {
            AppCIALog.d1("MtCrashCollector", "puff not init")
            return false
        }

        if (!FileUtils.isFileExist(filePath)) {
            return false
        }
        val file = PuffResourceFile(filePath)

        // 构建 Puff SDK 的请求对象，传入模块名和文件类型等信息
        // The user id and upload token ride in the option's extra params.
        val option = mPuff.newPuffOption().apply {
            extraParams["uid"] = mInitConfig!!.uid
            extraParams["token"] = mInitConfig!!.token
        }
        // The file type is the configured type with gz as its suffix.
        val puffBean = MPuffBean(
            mInitConfig!!.moduleName,
            file,
            PuffFileType(mInitConfig!!.fileType, "gz"),
            option
        )

        // enqueue returns at once, so the true below means only that the request was queued.
        // Success or failure arrives later in onComplete.
        mPuff.newCall(puffBean).enqueue(object : Puff.PuffListener {
            override fun onComplete(response: Puff.PuffResponse?, statics: PuffStatistics?) {
                AppCIALog.d1("MtCrashCollector", "puff onComplete,response:$response")
                // A null response counts as failure, as does any response not marked successful.
                if (response != null && response.isSuccess) {
                    uploadResult?.onSuccess(getDownUrl(response.body))
                } else {
                    uploadResult?.onFailed()
                }
            }

            // Progress, start, retry and failover callbacks are ignored; only onComplete reaches
            // the caller.
            override fun onProgress(key: String?, uploadedSize: Long, progress: Double) {
            }

            override fun onStarted(puffBean: PuffBean?) {
            }

            override fun onUploadRetryWhenFailed(retryTimes: Int) {
            }

            override fun quicReportOnFailOver(statics: PuffStatistics?) {
            }
        })
        return true
    }
}
