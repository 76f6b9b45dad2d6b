/*
 * Click listener for a dialog button that opens an app store details page for a fixed package id
 * chosen by payType. It reads the context from the pay script. Any failure to start the activity
 * is logged and swallowed, so the dialog click never crashes.
 */
package app.subscribe

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.logging.MtssLog
import com.renvozo.library.mtsubxml.h5.script.TalneNixPayScript

/**
 * 跳转市场
 */
internal class MarketRedirectListener(
    private val script: TalneNixPayScript,
    private val payType: Int
) : DialogInterface.OnClickListener {
    override fun onClick(v: DialogInterface?, which: Int) {
        val activity: Context = script.activity
        val uri: Uri?
        uri = if (payType == 1) {
            Uri.parse("market://details?id=com.eg.android.AlipayGphone")
        } else if (payType == 2) {
            Uri.parse("market://details?id=com.tencent.mm")
        } else {
            null
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            MtssLog.info("", e.message)
        }
    }
}
