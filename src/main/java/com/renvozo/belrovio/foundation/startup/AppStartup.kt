package com.renvozo.belrovio.foundation.startup

import com.renvozo.belrovio.foundation.application.CoreApplication
import io.ktor.websocket.k_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import logging.PugLogger
import startup.AppInitializer
import storage.PreferenceStores
import storage.SharedPreferencesStore

/**
 * 应用启动初始化
 */
class AppStartup private constructor() {

    companion object {

        private const val TAG = "AppStartup"

        val instance by lazy { AppStartup() }

        /** 判断当前用户是否已同意隐私协议 */
        fun isPrivacyAgreed(): Boolean {
            // Any failure, including a store that is not a SharedPreferencesStore, is logged and
            // treated as not agreed.
            return runCatching {
                val prefs = if ("app_startup_prefs".isBlank()) {
                    PreferenceStores.default
                } else {
                    k_2("app_startup_prefs")
                }
                (prefs.b as SharedPreferencesStore).preferences.getBoolean("privacy_agreed", false)
            }.onFailure {
                PugLogger.error(TAG, "[checkPrivacyPolicy] 读取隐私同意状态失败，按未同意处理", it)
            }.getOrDefault(false)
        }
    }

    private var application: CoreApplication? = null

    init {
        CoroutineScope(SupervisorJob())
    }

    private val initializers by lazy { TODO() }

    private val dispatcher by lazy { TODO() }

    private var initialized = false

    /** 逐个执行模块初始化，单个模块失败不影响其余模块 */
    private fun executeInitializers(initializers: List<AppInitializer>) {
        // Nothing runs until application is set.
        val application = application ?: return
        initializers.forEach { initializer ->
            try {
                initializer.initialize(application)
            } catch (e: Exception) {
                PugLogger.error(TAG, "[executeInitializers] 初始化失败: ${initializer::class.simpleName}", e)
            }
        }
    }
}
