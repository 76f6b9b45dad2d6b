/*
 * Runs one app update check. If a debug preview mode name is stored in private shared preferences,
 * it is used once and turned into a fixed OPTIONAL or FORCED result, with the debug flag set.
 * Otherwise the update repository is queried, and a result is published only when its decision is
 * not NO_UPDATE.
 */
package com.renvozo.belrovio.business.main

import android.content.Context
import androidx.compose.runtime.MutableState
import belrovio.update.AppUpdateResult
import com.renvozo.belrovio.business.update.model.AppUpdateDecision
import com.renvozo.belrovio.business.update.repository.AppUpdateRepository
import com.renvozo.belrovio.foundation.debug.AppUpdateDebugPreviewMode
import com.renvozo.belrovio.foundation.result.AppResult

internal class AppUpdateCheck(
    private val context: Context,
    private val appUpdateIsDebugPreview: MutableState<Boolean>,
    private val appUpdateResult: MutableState<AppUpdateResult?>,
) {

    suspend fun run() {
        val prefs = context.applicationContext.getSharedPreferences(
            "debug_runtime_flags",
            Context.MODE_PRIVATE
        )
        val previewModeName = prefs.getString("next_app_update_preview", null)
        // A stored name that matches no AppUpdateDebugPreviewMode entry gives null, so the real
        // check runs instead.
        val previewMode = previewModeName?.let { rawMode ->
            AppUpdateDebugPreviewMode.entries.firstOrNull { it.name == rawMode }
        }
        // 调试入口采用一次性消费。
        prefs.edit().remove("next_app_update_preview").apply()

        if (previewMode != null) {
            appUpdateIsDebugPreview.value = true
            appUpdateResult.value = when (previewMode) {
                AppUpdateDebugPreviewMode.OPTIONAL -> AppUpdateResult(
                    decision = AppUpdateDecision.OPTIONAL_UPDATE,
                    title = "debug-preview",
                    notice = null,
                    0
                )

                AppUpdateDebugPreviewMode.FORCED -> AppUpdateResult(
                    decision = AppUpdateDecision.FORCE_UPDATE,
                    title = null,
                    notice = "debug-preview",
                    0
                )
            }
            // Returning here skips the repository check, so a real result cannot replace the
            // preview result.
            return
        }

        when (val updateCheck = AppUpdateRepository.checkForUpdate()) {
            is AppResult.Success -> {
                // NO_UPDATE and Failure both leave appUpdateResult as it was, so a result set
                // earlier is not cleared.
                if (updateCheck.value.decision != AppUpdateDecision.NO_UPDATE) {
                    appUpdateResult.value = updateCheck.value
                }
            }

            is AppResult.Failure -> Unit
        }
    }
}
