/*
 * Builds one ClipboardRecognitionState per application context for Compose. It wires shown-code
 * recording from ShareHistoryStore and keeps a redemption history as newline-joined fingerprints
 * in private SharedPreferences.
 */
package com.renvozo.belrovio.business.clipboard

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.edit
import com.renvozo.belrovio.business.share.ShareHistoryStore

@Composable
fun rememberClipboardRecognitionState(): ClipboardRecognitionState {
    // The application context keeps the remembered store and preferences from holding an Activity.
    val context = LocalContext.current.applicationContext
    // Keyed on the context, so the stores are created once and reused across recompositions.
    return remember(context) {
        val historyPrefs = context.getSharedPreferences(
            "clipboard-redemption-history",
            Context.MODE_PRIVATE
        )
        ClipboardRecognitionState(
            onTextRecognized = ShareHistoryStore(context).toShownCodeRecorder(),
            redemptionHistory = ClipboardRedemptionHistory(
                reader = { historyPrefs.getString("fingerprints", null) },
                writer = { value ->
                    historyPrefs.edit { putString("fingerprints", value) }
                }
            )
        )
    }
}
