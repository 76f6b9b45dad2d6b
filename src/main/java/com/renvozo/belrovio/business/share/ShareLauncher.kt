package com.renvozo.belrovio.business.share

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent

/**
 * The app's share gateway: hands share text to a target app's share screen, and copies a share
 * record (label, then text) to the clipboard.
 */
internal object ShareLauncher : ShareGateway {
    override fun createShareRequest(context: Context, target: ShareTarget, text: String): ShareStatus {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .setPackage(target.packageName)
            .putExtra(Intent.EXTRA_TEXT, text)
        // A target app that is not installed cannot take the share.
        if (intent.resolveActivity(context.packageManager) == null) return ShareStatus.Unavailable
        return try {
            context.startActivity(intent)
            ShareStatus.Opened
        } catch (e: ActivityNotFoundException) {
            ShareStatus.Unavailable
        } catch (e: RuntimeException) {
            ShareStatus.Failed
        }
    }

    override fun writeShareRecord(context: Context, text: String, target: String): Result<Unit> = runCatching {
        val clipboard = context.getSystemService(ClipboardManager::class.java)
            ?: throw IllegalStateException("clipboard unavailable")
        clipboard.setPrimaryClip(ClipData.newPlainText(text, target))
    }
}
