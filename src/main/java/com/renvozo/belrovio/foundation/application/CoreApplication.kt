/*
 * Application entry point that prepares the context, pre-starts the AppCIA SDK with crash
 * monitoring, and chooses the runtime environment before running startup initializers.
 * attachBaseContext runs first and applies the default font scale to the context it passes on.
 * onCreate then resolves the environment, stores it in AppEnvHolder, and runs the pre-privacy
 * initializers followed by any pending ones.
 */
package com.renvozo.belrovio.foundation.application

import android.content.Context
import android.util.Log
import com.renvozo.library.appcia.AppCIA
import com.renvozo.belrovio.foundation.environment.Env
import com.renvozo.belrovio.foundation.startup.AppStartup
import com.renvozo.belrovio.foundation.style.withDefaultFontScale
import app.AppContextHolder
import env.AppEnvHolder
import kv.toSpKv
import logging.PugLogger
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import bralevio.MockStatusHolder

/**
 * 应用程序类
 *
 * 职责：提供应用程序上下文并初始化环境
 */
class CoreApplication : AppContextHolder() {

    @OptIn(ExperimentalTime::class)
    override fun attachBaseContext(base: Context) {
        // 指纹管理器初始化
        com.renvozo.crash.fingerprint.FingerprintManager.init(base)
        // The font-scaled context is used both for super and for the SDK pre-init.
        val baseContext = base.withDefaultFontScale()
        super.attachBaseContext(baseContext)
        // 提前触发 MockStatusHolder 初始化
        MockStatusHolder.statusFlow

        // CIA SDK 预初始化，非正式环境开启调试
        try {
            // Reads currentEnv as it stands at attach time, before onCreate assigns it below.
            val debuggable = AppEnvHolder.currentEnv != com.renvozo.belrovio.foundation.environment.Env.RELEASE
            AppCIA.preInit(baseContext)
                .setDebug(debuggable)
                .setLogLevel(if (debuggable) Log.VERBOSE else Log.ERROR)
                .onApplicationInit(Clock.System.now().toEpochMilliseconds())
                .setEnableCrashMonitor(true)
                .start()
            PugLogger.debug(TAG, "CIA pre-init completed. debug=$debuggable")
        } catch (e: Exception) {
            // An SDK failure is only logged, so app startup continues.
            PugLogger.error(TAG, "CIA pre-init error", e)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // 初始化全局上下文
        appContext = applicationContext

        // 触发全局 Mock 状态初始化
        MockStatusHolder.statusFlow

        val appStartup = AppStartup.instance
        // 设置 Application 实例
        appStartup.application = this

        // 根据构建配置设置所选环境
        val envName = "RELEASE"
        // Unknown names fall back to PRE.
        val selectedEnv = when (envName.uppercase()) {
            "PRE" -> Env.PRE
            "RELEASE" -> Env.RELEASE
            "BETA" -> Env.BETA
            else -> Env.PRE
        }
        AppEnvHolder.selectedEnv = selectedEnv

        // 读取环境覆盖（非正式环境支持调试时覆盖环境）
        var targetEnv = selectedEnv
        if (selectedEnv != Env.RELEASE) {
            val debugSp = "debug_env_prefs".toSpKv()
            // The saved name must match an Env entry exactly; otherwise the selected environment
            // is kept.
            debugSp.getString("env_override").takeIf { it.isNotBlank() }?.let { saved ->
                Env.entries.find { it.name == saved }?.let { targetEnv = it }
            }
        } else {
            AppEnvHolder.prepareReleaseEnv()
        }
        // Set after any override is resolved and before the initializers below run.
        AppEnvHolder.currentEnv = targetEnv

        // 执行不依赖隐私协议的初始化器
        val startup = AppStartup.instance
        startup.initializeBeforePrivacy()
        // 补充执行待执行的初始化器（仅执行一次）
        startup.checkAndExecutePending()
    }

    companion object {
        private const val TAG = "CoreApplication"
        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
    }
}
