/*
 * Returns the trimmed text of the first clipboard item, or null when reading is not allowed or
 * nothing is usable.
 */
package com.renvozo.belrovio.business.clipboard

import android.content.ClipboardManager
import android.content.Context
import com.renvozo.belrovio.foundation.startup.AppStartup
import logging.PugLogger
import java.util.concurrent.CancellationException

object ClipboardReader {
    fun readClipboardText(context: Context): String? {
        // The per-app "enabled" flag defaults to true when unset, so only an explicit false turns
        // reading off.
        if (!AppStartup.isPrivacyAgreed() ||
            !context.applicationContext.getSharedPreferences(
                "clipboard-share-permission", Context.MODE_PRIVATE,
            ).getBoolean("enabled", true)
        ) {
            return null
        }
        return try {
            // A missing service, an empty clip, or text that trims to "" all give null.
            context.getSystemService(ClipboardManager::class.java)
                ?.primaryClip
                ?.takeIf { it.itemCount > 0 }
                ?.getItemAt(0)
                ?.coerceToText(context)
                ?.toString()
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates instead of being logged as a
            // read failure.
            throw e
        } catch (t: Throwable) {
            PugLogger.error(TAG, "读取剪贴板失败，等待下次前台重试", t)
            null
        }
    }

    private const val TAG = "ClipboardReader"
}
