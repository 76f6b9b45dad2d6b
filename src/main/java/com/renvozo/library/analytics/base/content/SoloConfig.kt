/*
 * An abstract BaseTConfig bound to an Application, a URL config, a test flag, a project name and
 * an app key. Its init block does four things: it merges the URL config into the process-wide
 * config through Constants.appendUData, records whether this is the main process, and falls back
 * to a resource app key when none was given. Last, it builds a StorageManager, which handles
 * startInitialization and isInitialized. Switch and privacy checks always return true, while base
 * mode and GDPR always return false.
 */
package com.renvozo.library.analytics.base.content

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.renvozo.library.analytics.base.R
import com.renvozo.library.analytics.base.storage.StorageManager
import com.renvozo.library.analytics.base.utils.AppUtil
import app.config.urls.AnalyticsUrlConfig

abstract class SoloConfig constructor(
    private val application: Application,
    private val uData: AnalyticsUrlConfig,
    private val isTest: Boolean,
    private val projectName: String = "solo", // 默认的项目名称，可以自定义
    private var appKey: String = "",
) : BaseTConfig {

    private val isMainProcess: Boolean
    private val storageManager: StorageManager

    override fun getContext(): Context {
        return application
    }

    override fun isTestEnvironment(): Boolean {
        return isTest
    }

    override fun isSwitchOn(switcher: Switcher): Boolean {
        return true
    }

    override fun isPrivacyControlOn(pc: PrivacyControl): Boolean {
        return true
    }

    override fun isBaseMode(): Boolean {
        return false
    }

    override fun isInMainProcess(): Boolean {
        return isMainProcess
    }

    override fun isInGDPR(): Boolean {
        return false
    }

    override fun startInitialization() {
        storageManager.startInitialization()
    }

    override fun isInitialized(): Boolean {
        return storageManager.isInitialized
    }

    override fun getStorageManager(): StorageManager {
        return storageManager
    }

    init {
        // Every construction merges its uData into the shared Constants config, so creating
        // several instances stacks their non-empty fields.
        Constants.appendUData(uData)
        isMainProcess = AppUtil.isMainProcess(application)
        // The resource key is used only when the given appKey is empty. The resolved key is then
        // the one passed to StorageManager.
        if (TextUtils.isEmpty(appKey)) {
            appKey = application.resources.getString(R.string.teemo_test_app_key)
        }
        storageManager = StorageManager(application, isTest, appKey, projectName)
    }
}
