/*
 * Runs the app's initializers in two groups. One group needs no consent and runs via
 * initializeBeforePrivacy. The other waits for a stored privacy flag and runs once through
 * checkAndExecutePending, and agreePrivacy saves the flag and then triggers it. Both groups go
 * through executeInitializers, which does nothing until application is set and contains each
 * initializer's exception. All callers share one lazily created instance.
 */
package com.renvozo.belrovio.foundation.startup

import app.startup2.AccountInitializer
import app.startup2.AccountLocaleInitializer
import app.startup2.ActivityStackTrackerInitializer
import app.startup2.AnalyticsInitializer
import app.startup2.AppCIAInitializer
import app.startup2.AppInitializer
import app.startup2.CoilInitializer
import app.startup2.DebugFloatingBallInitializer
import app.startup2.DistributionInitializer
import app.startup2.LifecycleInitializer
import app.startup2.PuffInitializer
import app.startup2.PugInitializer
import app.startup2.SubscriptionInitializer
import app.startup2.WebViewInitializer
import com.renvozo.belrovio.foundation.application.CoreApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kv.toSpKv
import logging.PugLogger

/**
 * 应用启动初始化
 */
class AppStartup private constructor() {

    companion object {

        private const val TAG = "AppStartup"
        /**
         * agreePrivacy writes the consent flag to the store named here under KEY_PRIVACY_AGREED,
         * and isPrivacyAgreed reads it back.
         */
        private const val PREFS = "app_startup_prefs"
        private const val KEY_PRIVACY_AGREED = "privacy_agreed"

        /**
         * The constructor is private, so this lazy value is the only instance.
         */
        val instance by lazy { AppStartup() }

        /** 判断当前用户是否已同意隐私协议 */
        fun isPrivacyAgreed(): Boolean {
            // Any failure is logged and treated as not agreed.
            return runCatching {
                val prefs = PREFS.toSpKv()
                // A missing key reads as false, so a fresh install counts as not agreed.
                prefs.preferences.getBoolean(KEY_PRIVACY_AGREED, false)
            }.onFailure {
                PugLogger.error(TAG, "[checkPrivacyPolicy] 读取隐私同意状态失败，按未同意处理", it)
            }.getOrDefault(false)
        }
    }

    /**
     * Set this before calling checkAndExecutePending, because that call sets initialized even when
     * executeInitializers returns early for a null application.
     */
    var application: CoreApplication? = null

    init {
        CoroutineScope(SupervisorJob())
    }

    /** Initializers that need no privacy consent. */
    private val initializers by lazy {
        // Initializers run in list order.
        listOf(ActivityStackTrackerInitializer(), CoilInitializer(), LifecycleInitializer(), DebugFloatingBallInitializer())
    }

    /** Initializers that wait for privacy consent (SDKs, accounts, the app's repositories). */
    private val dispatcher by lazy {
        // Each one runs after every entry above it.
        listOf(
            AnalyticsInitializer(),
            AppCIAInitializer(),
            PugInitializer(),
            DistributionInitializer(),
            AccountInitializer(),
            AccountLocaleInitializer(),
            SubscriptionInitializer(),
            PuffInitializer(),
            WebViewInitializer(),
            ApplicationInitializer(),
        )
    }

    /**
     * Never reset, so the consent group runs at most once per instance.
     */
    private var initialized = false

    fun initializeBeforePrivacy() = executeInitializers(initializers)

    /** Runs the initializers that wait for consent, once, when consent has been given. */
    fun checkAndExecutePending() {
        // Testing initialized first skips the preference read once the group has run.
        if (initialized || !isPrivacyAgreed()) return
        initialized = true
        executeInitializers(dispatcher)
    }

    /** Saves the user's consent and runs what waited for it. */
    fun agreePrivacy() {
        // The flag is saved before the check so that isPrivacyAgreed sees true. Repeat calls
        // rewrite it but do not rerun the group.
        PREFS.toSpKv().putBoolean(KEY_PRIVACY_AGREED, true)
        checkAndExecutePending()
    }

    /** 逐个执行模块初始化，单个模块失败不影响其余模块 */
    private fun executeInitializers(initializers: List<AppInitializer>) {
        val application = application ?: return
        initializers.forEach { initializer ->
            try {
                initializer.initialize(application)
            } catch (e: Exception) {
                // Only Exception is caught, so an Error propagates and the remaining initializers
                // do not run.
                PugLogger.error(TAG, "[executeInitializers] 初始化失败: ${initializer::class.simpleName}", e)
            }
        }
    }
}
