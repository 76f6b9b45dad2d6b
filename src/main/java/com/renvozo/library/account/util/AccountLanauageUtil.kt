package com.renvozo.library.account.util

import java.util.Locale

/** The language the account pages and requests use: the one set through MTAccount, else the system's. */
object AccountLanauageUtil {
    const val LOCALE_CHINESE_SIMPLE = "zh-Hans"
    const val LOCALE_CHINESE_TRADITIONAL = "zh-Hant"

    enum class AccountLanuage(val lanCode: String, val countryCode: String) {
        ZHCN("zh", "CN")
    }

    @Volatile
    private var appLanguage: AccountLanuage? = null

    @JvmStatic
    fun setAppContextLanguage(language: AccountLanuage?) {
        appLanguage = language
    }

    @JvmStatic
    fun getLocale(): Locale = appLanguage?.let { Locale(it.lanCode, it.countryCode) } ?: Locale.getDefault()

    /** "zh-Hans" or "zh-Hant" for Chinese, else the language code, e.g. "en". */
    @JvmStatic
    fun getAppContextLanguage(): String {
        val locale = getLocale()
        if (locale.language != "zh") return locale.language
        val traditional = locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")
        return if (traditional) LOCALE_CHINESE_TRADITIONAL else LOCALE_CHINESE_SIMPLE
    }

    @JvmStatic
    fun isCurrentChinese(): Boolean = getLocale().language == "zh"
}
