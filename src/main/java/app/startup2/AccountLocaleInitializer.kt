package app.startup2

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Bundle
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

/**
 * Gives each Account SDK page the application's locale, so its texts follow the app's language
 * rather than a configuration the SDK changed.
 */
internal class LocaleLifecycleCallbacks : ActivityCallbacks() {
    @Suppress("DEPRECATION")
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!activity.javaClass.name.startsWith("com.renvozo.library.account.")) return
        val locale = activity.applicationContext.resources.configuration.locales[0]
        val resources = activity.resources
        if (resources.configuration.locales[0] == locale) return
        val configuration = Configuration(resources.configuration).apply { setLocale(locale) }
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
