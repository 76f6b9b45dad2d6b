/*
 * Opens the app market detail page of one of two payment apps, chosen by an integer. Failures to
 * start it are logged rather than thrown.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.billing.util.PaymentDialogs
import app.logging.MtssLog

/**
 * 打开应用市场中支付宝（1）或微信（2）的详情页。
 */
class MarketLaunchAction(private val choice: Int, private val activity: FragmentActivity) : PaymentDialogs.DialogCallback {
    override fun onConfirm() {
        var uri: Uri? = null
        // Any other choice leaves the URI null, and the VIEW intent is still attempted with it.
        if (choice == 1) {
            uri = Uri.parse("market://details?id=com.eg.android.AlipayGphone")
        } else if (choice == 2) {
            uri = Uri.parse("market://details?id=com.tencent.mm")
        }
        try {
            val intent = Intent("android.intent.action.VIEW", uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            MtssLog.info("", e.message)
        }
    }
}
