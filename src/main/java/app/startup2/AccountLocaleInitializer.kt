package app.startup2

import android.app.Application
import logging.PugLogger

/**
 * 账号系统多语言初始化器
 *
 * 注册 Activity 生命周期回调，用于处理 Account SDK 页面的语言环境。
 */
class AccountLocaleInitializer : AppInitializer {

    override fun initialize(application: Application) {
        // These callbacks are never unregistered here, so they stay active for the application's
        // lifetime.
        application.registerActivityLifecycleCallbacks(LocaleLifecycleCallbacks())
        PugLogger.debug("AccountSdkLocaleFix", "Account SDK locale lifecycle callbacks registered")
    }
}
