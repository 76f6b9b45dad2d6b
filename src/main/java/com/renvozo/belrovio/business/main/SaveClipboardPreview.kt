/*
 * Records a shared clipboard preview's trimmed text in a capped recent-codes list in the history
 * preferences and as ShareMemory's last-shared value.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.share.ClipboardShareHistory
import preview.ClipboardSharePreview
import sharestate.ShareMemory

internal fun saveClipboardPreview(history: ClipboardShareHistory, preview: ClipboardSharePreview) {
    val text = preview.text.trim()
    if (text.isNotEmpty()) {
        val prefs = history.prefs
        // Stored codes are newline-separated; blank entries are ignored
        val stored = prefs.getString("recent-shown-codes", null)
            ?.split("\n")
            ?.filterNot { it.isBlank() }
        // Dropping the text before appending moves a repeat to the end. With 20 stored codes,
        // adding a new one drops the oldest.
        val recent = (stored ?: emptyList())
            .filterNot { it == text }
            .plus(text)
            .takeLast(20)
        prefs.edit().putString(
            "recent-shown-codes",
            recent.joinToString("\n")
        ).apply()
    }
    val lastShared = preview.text.trim()
    if (lastShared.isNotEmpty()) {
        ShareMemory.lastShared = lastShared
        // Sharing the same text again clears a dismissal that matches it.
        if (ShareMemory.dismissedCode == lastShared) {
            ShareMemory.dismissedCode = null
        }
    }
}
