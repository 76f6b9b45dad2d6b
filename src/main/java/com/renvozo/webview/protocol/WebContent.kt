package com.renvozo.webview.protocol

import app.AppContextHolder

/**
 * The app's version name, as the page sees it in every response.
 */
object WebContent {
    @JvmStatic
    val appVersion: String by lazy {
        try {
            AppContextHolder.context.packageManager.getPackageInfo(AppContextHolder.context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }.orEmpty()
    }
}
