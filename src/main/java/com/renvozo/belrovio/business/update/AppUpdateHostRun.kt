/*
 * Decides at startup whether an update prompt should appear and publishes the decision through two
 * Compose states. A one-shot debug preview name in shared preferences is checked first and is
 * removed on every run. A recognized name sets isDebugPreview and fills result with a made-up
 * optional or forced decision, and the repository is then skipped. Otherwise the startup check
 * runs, and only a successful result other than NO_UPDATE is written.
 */
package com.renvozo.belrovio.business.update

import android.content.Context
import androidx.compose.runtime.MutableState
import belrovio.update.AppUpdateResult
import com.renvozo.belrovio.business.update.model.AppUpdateDecision
import com.renvozo.belrovio.business.update.repository.AppUpdateRepository
import com.renvozo.belrovio.foundation.debug.AppUpdateDebugPreviewMode
import com.renvozo.belrovio.foundation.result.AppResult

suspend fun appUpdateHostEffect(
    context: Context,
    repository: AppUpdateRepository,
    isDebugPreview: MutableState<Boolean>,
    result: MutableState<AppUpdateResult?>,
) {
    val preferences =
        context.applicationContext.getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
    val previewName = preferences.getString("next_app_update_preview", null)
    // An unknown or missing name gives null, so the normal startup check runs.
    val previewMode = previewName
        ?.let { name -> AppUpdateDebugPreviewMode.entries.firstOrNull { it.name == name } }
    preferences.edit().remove("next_app_update_preview").apply()
    if (previewMode != null) {
        isDebugPreview.value = true
        result.value = when (previewMode) {
            AppUpdateDebugPreviewMode.OPTIONAL -> {
                AppUpdateResult(
                    decision = AppUpdateDecision.OPTIONAL_UPDATE,
                    alertVersionThreshold = "debug-preview",
                    forceVersionThreshold = null,
                    0,
                )
            }

            AppUpdateDebugPreviewMode.FORCED -> {
                AppUpdateResult(
                    decision = AppUpdateDecision.FORCE_UPDATE,
                    alertVersionThreshold = null,
                    forceVersionThreshold = "debug-preview",
                    0,
                )
            }
        }
        return
    }
    when (val outcome = repository.checkAtStartup()) {
        is AppResult.Success -> {
            val update = outcome.value
            // NO_UPDATE and failures leave result untouched, so any value already there stays.
            if (update.decision != AppUpdateDecision.NO_UPDATE) {
                result.value = update
            }
        }

        is AppResult.Failure -> Unit
    }
}
