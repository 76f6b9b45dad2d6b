/*
 * Handles the confirm button of a payment dialog by opening an app-store details page for the
 * payment app chosen by channel.
 */
package com.renvozo.library.mtsubxml.api

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.billing.util.PaymentDialogs
import app.logging.MtssLog

class MarketLaunchAction(
    val channel: Int,
    val activity: FragmentActivity
) : PaymentDialogs.DialogCallback {

    override fun onConfirm() {
        var data: Uri? = null
        // Channel 1 targets Alipay and 2 targets WeChat; any other value leaves data null, so the
        // intent carries no URI.
        if (channel == 1) {
            data = Uri.parse("market://details?id=com.eg.android.AlipayGphone")
        } else if (channel == 2) {
            //微信
            data = Uri.parse("market://details?id=com.tencent.mm")
        }

        // Failures such as no installed store handling market links are caught and only logged.
        try {
            val intent = Intent(Intent.ACTION_VIEW, data)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            MtssLog.info("", e.message)
        }
    }
}
