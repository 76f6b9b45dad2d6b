package com.renvozo.library.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renvozo.webview.core.CommonWebView

/**
 * Opens an app's page in an app store: the first installed store of
 * CommonWebView.getSupportAppMarketPackageNames(), else any app that takes market:// links.
 */
object AppMarketUtil {

    @JvmStatic
    fun openAppMarket(context: Context, packageName: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pm = context.packageManager
        val store = CommonWebView.getSupportAppMarketPackageNames()
            .firstOrNull { it.isNotEmpty() && pm.getLaunchIntentForPackage(it) != null }
        if (store != null) {
            intent.setPackage(store)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
