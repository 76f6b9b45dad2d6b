/*
 * Saves a clipboard-sharing on/off flag in private preferences, then either asks the recognition
 * state to run detection or resets it.
 */
package com.renvozo.belrovio.business.main.navigation

import android.content.Context

import com.renvozo.belrovio.business.clipboard.ClipboardRecognitionState

/** 保存剪贴板分享识别开关，并据此触发检测或重置识别状态。 */
internal class ClipboardPermissionHandler(
    val context: Context,
    val clipboardController: ClipboardRecognitionState,
) : (Boolean) -> Unit {

    /** Updates clipboard permission state and dispatches the matching detection action. */
    override operator fun invoke(enabled: Boolean) {
        // The application context is used for preferences, and apply() updates memory at once but
        // writes to disk asynchronously.
        context.applicationContext.getSharedPreferences("clipboard-share-permission", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("enabled", enabled)
            .apply()
        if (enabled) {
            // The callback is nullable, so if none is set, enabling only saves the flag.
            clipboardController.onRequestDetection?.invoke()
        } else {
            clipboardController.reset()
        }
    }
}
