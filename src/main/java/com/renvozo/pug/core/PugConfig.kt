/*
 * Holds the logging settings for the library, filled through the nested Builder and copied field
 * by field into the config in init. Each Builder setter stores one value and returns the builder
 * for chaining, and build refuses a null application before it constructs the config. Some
 * properties stay writable afterwards, such as gid, the debug levels and closeTagList. Setting
 * logcatDebugLevel also pushes the level into PugLogcat. validLogDir and defaultLogDir are worked
 * out again on every read from the provider and need the non-null application that build
 * guarantees.
 */
package com.renvozo.pug.core

import android.app.Application
import com.renvozo.pug.helper.DefaultLogDir
import com.renvozo.pug.helper.IValidLogDir
import com.renvozo.pug.internal.DefaultStorageData
import com.renvozo.pug.internal.IPugStorageData
import com.renvozo.pug.monitor.PugSessionDelegate
import com.renvozo.pug.upload.ApmGetter
import com.renvozo.pug.upload.UploadEventListener

/**
 * Pug configuration, created through [Builder]
 */
class PugConfig private constructor(builder: Builder) {

    companion object {
        /**
         * Fallback process name; init stores it whenever no usable name was supplied, and
         * getProcessName returns it as well.
         */
        const val UNDEFINED_PROCESS_NAME: String = "Undefined_Pug_Current_Process_Name"
    }

    /**
     * host application
     */
    val application: Application?

    var gid: String?

    /**
     * these is user config file log dir
     */
    val logDir: String?

    /**
     * logcat output debug level
     */
    var logcatDebugLevel: Int = 0
        set(value) {
            // The setter mirrors the level into PugLogcat.debugLevel, so any later change on a
            // built config takes effect globally at once.
            field = value
            PugLogcat.debugLevel = field
        }

    /**
     * record output debug level
     */
    var recordDebugLevel: Int

    /**
     * apm output level
     */
    var lifecycleOutPutLevel: Int

    /**
     * encrypt key
     */
    val cipherKey: String?

    /**
     * apm event getter
     */
    val apmGetter: ApmGetter?

    /**
     * pug status and data keeper
     */
    var storageData: IPugStorageData = DefaultStorageData()
        /**
         * Only init assigns it, taking the builder's instance, which defaults to a fresh
         * DefaultStorageData.
         */
        private set

    /**
     * inner pug session
     */
    val pugSessionImpl: PugSessionDelegate?

    /**
     * valid log directory provider
     */
    private var validLogDirProvider: IValidLogDir = DefaultLogDir()

    /**
     * 构建的分支版本
     */
    val buildNumber: String?

    /**
     * 日志统一输出的Tag
     */
    var apmTag: String = "xiuxiu-log"
        private set

    /**
     * 是否是调试状态
     */
    val isDebug: Boolean

    /**
     * 自定义信息提头
     */
    val customHeadParams: Map<String, String>?

    /**
     * 暂停记录的Tag列表
     */
    var closeTagList: MutableList<String>?

    /**
     * 设置Upload的状态监听接口
     */
    val uploadEventListener: UploadEventListener?

    /**
     * 高频检测参数
     */
    val checkLength: Int
    /**
     * Set together with checkLength by Builder.checkHighFrequency; both stay 0 when that method is
     * never called.
     */
    val threshold: Int

    /**
     * 设置当前进程的名字（进程中含冒号会被替换为-），默认值为"Undefined_Pug_Current_Process_Name"
     */
    val currentProcessName: String?

    /**
     * valid log dir resolved by the log dir provider
     */
    val validLogDir: String
        get() = validLogDirProvider.getValidLogDir(application!!, logDir)

    /**
     * default log dir resolved by the log dir provider
     */
    val defaultLogDir: String
        get() = validLogDirProvider.getDefaultLogDir(application!!, logDir)

    /**
     * Assigns every val from the builder; the logcatDebugLevel assignment goes through its custom
     * setter, so constructing a config also updates PugLogcat.debugLevel.
     */
    init {
        application = builder.application
        gid = builder.gid
        logDir = builder.logDir
        logcatDebugLevel = builder.logcatDebugLevel
        recordDebugLevel = builder.recordDebugLevel
        lifecycleOutPutLevel = builder.lifecycleOutPutLevel
        cipherKey = builder.cipherKey
        apmGetter = builder.apmGetter
        storageData = builder.storageData
        pugSessionImpl = builder.pugSessionImpl
        validLogDirProvider = builder.validLogDir
        buildNumber = builder.buildNumber
        isDebug = builder.isDebug
        customHeadParams = builder.customHeadParams
        closeTagList = builder.closeTagList
        uploadEventListener = builder.uploadEventListener
        checkLength = builder.checkLength
        threshold = builder.threshold
        // An empty builder tag is ignored, so the default tag remains and apmTag is never empty.
        if (builder.apmTag.isNotEmpty()) {
            apmTag = builder.apmTag
        }
        // A null or empty builder name becomes UNDEFINED_PROCESS_NAME, so this property is never
        // null after construction despite its nullable type.
        currentProcessName = if (builder.currentProcessName.isNullOrEmpty()) {
            UNDEFINED_PROCESS_NAME
        } else {
            builder.currentProcessName
        }
    }

    /**
     * Collects settings before build; every property except validLogDir has a private setter, so
     * values change only through the fluent methods.
     */
    class Builder(application: Application?) {

        var application: Application? = application
            private set
        var gid: String? = null
            private set
        var logDir: String? = null
            private set
        var logcatDebugLevel: Int = 0
            private set
        var recordDebugLevel: Int = 0
            private set
        var lifecycleOutPutLevel: Int = 0
            private set
        var cipherKey: String? = null
            private set
        var storageData: IPugStorageData = DefaultStorageData()
            private set
        var pugSessionImpl: PugSessionDelegate? = null
            private set
        var apmGetter: ApmGetter? = null
            private set
        /**
         * Unlike the other properties, it has a public setter, and logDirConfig also writes it.
         */
        var validLogDir: IValidLogDir = DefaultLogDir()
        var apmTag: String = "xiuxiu-log"
            private set
        var buildNumber: String? = null
            private set
        var isDebug: Boolean = false
            private set
        var customHeadParams: Map<String, String>? = null
            private set
        var closeTagList: MutableList<String>? = null
            private set
        var uploadEventListener: UploadEventListener? = null
            private set
        var checkLength: Int = 0
            private set
        var threshold: Int = 0
            private set
        var currentProcessName: String? = null
            private set

        /**
         * set build number
         * @param buildNumber build which branch
         */
        fun setBuildNumber(buildNumber: String): Builder {
            this.buildNumber = buildNumber
            return this
        }

        /**
         * reset log dir to special dir
         *
         * @param logDir these is user config file log dir
         */
        fun logDir(logDir: String?): Builder {
            this.logDir = logDir
            return this
        }

        /**
         * Keeps the caller's map reference rather than a copy, so later changes to that map appear
         * in the built config.
         */
        fun setCustomHeadParams(paramsMap: MutableMap<String, String>): Builder {
            customHeadParams = paramsMap
            return this
        }

        /**
         * Stores the list reference as given, and the config keeps the same list in its writable
         * closeTagList.
         */
        fun setCloseTagList(closeTagList: MutableList<String>?): Builder {
            this.closeTagList = closeTagList
            return this
        }

        /**
         * config valid log dir
         *
         * @param iValidLogDir log dir which provider
         */
        fun logDirConfig(iValidLogDir: IValidLogDir) {
            // Returns Unit instead of the builder, so this call must be a separate statement and
            // cannot sit in a chain.
            validLogDir = iValidLogDir
        }

        fun gid(gid: String?): Builder {
            this.gid = gid
            return this
        }

        /**
         * logcat output debug level
         * @see PugLogcat.setDebugLevel
         */
        fun logcatDebugLevel(level: Int): Builder {
            // The value reaches PugLogcat only when build constructs the config, not at this call.
            this.logcatDebugLevel = level
            return this
        }

        /**
         * record output debug level
         */
        fun recordDebugLevel(level: Int): Builder {
            this.recordDebugLevel = level
            return this
        }

        /**
         * lifecycle output level
         */
        fun lifecycleOutPutLevel(level: Int): Builder {
            this.lifecycleOutPutLevel = level
            return this
        }

        /**
         * cipher key
         */
        fun cipherKey(cipherKey: String?): Builder {
            this.cipherKey = cipherKey
            return this
        }

        fun storageData(storageData: IPugStorageData): Builder {
            this.storageData = storageData
            return this
        }

        fun pugSessionImpl(pugSessionImpl: PugSessionDelegate?): Builder {
            this.pugSessionImpl = pugSessionImpl
            return this
        }

        fun apmGetter(apmGetter: ApmGetter?): Builder {
            this.apmGetter = apmGetter
            return this
        }

        /**
         * 设置日志Tag展示的统一Tag值
         *
         * @param apmTag 统一日志输出到Tag
         */
        fun apmTag(apmTag: String): Builder {
            // Passing an empty string here leaves the built config on its default tag, because
            // init skips empty tags.
            this.apmTag = apmTag
            return this
        }

        /**
         * 是否是测试阶段
         */
        fun isDebug(isDebug: Boolean): Builder {
            this.isDebug = isDebug
            return this
        }

        /**
         * Only one listener is kept; a second call replaces the first.
         */
        fun addUploadEventListener(listener: UploadEventListener): Builder {
            this.uploadEventListener = listener
            return this
        }

        /**
         * 检测高频
         */
        fun checkHighFrequency(checkLength: Int, threshold: Int): Builder {
            // Example: checkHighFrequency(20, 5) gives checkLength 20 and threshold 5 on the built
            // config.
            this.checkLength = checkLength
            this.threshold = threshold
            return this
        }

        fun currentProcessName(currentProcessName: String?): Builder {
            // Colons become dashes, so "com.app:push" is stored as "com.app-push"; null stays null
            // and later turns into the undefined name in init.
            this.currentProcessName = currentProcessName?.replace(":", "-")
            return this
        }

        fun build(): PugConfig {
            // This check is what makes the application!! reads in the validLogDir and
            // defaultLogDir getters hold for every built config.
            if (application == null) {
                throw IllegalArgumentException("application == null")
            }
            return PugConfig(this)
        }
    }

    /**
     * current process name, or the undefined placeholder if none is set
     */
    fun getProcessName(): String {
        // init already replaces null with the same constant, so this fallback matches the
        // constructor's rule.
        return currentProcessName ?: UNDEFINED_PROCESS_NAME
    }

    override fun toString(): String {
        // Lists only part of the settings; buildNumber, isDebug, customHeadParams, closeTagList,
        // uploadEventListener, checkLength and threshold do not appear.
        return "PugConfig: { application: $application, apmTag: $apmTag, gid: $gid, logDir:$logDir, cipherKey:$cipherKey, " +
                "logcatDebugLevel: $logcatDebugLevel, recordDebugLevel: $recordDebugLevel, lifecycleOutPutLevel: $lifecycleOutPutLevel, " +
                "currentProcessName: $currentProcessName, apmGetter: $apmGetter, pugSessionImpl: $pugSessionImpl" +
                " }"
    }
}
