package bridge

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import app.toast.ToastHelper
import com.renvozo.belrovio.R
import web.bridge.BelrovioBridge

/**
 * The copy-link button of the share dialog that the bridge's openURLShare shows: the page's link
 * goes on the clipboard.
 */
class GridStyle(private val bridge: BelrovioBridge, private val url: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val copied = runCatching {
            bridge.activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("url", url))
        }.isSuccess
        ToastHelper.show(if (copied) R.string.detail_share_link_copied else R.string.detail_copy_failed)
    }
}
