package com.renvozo.belrovio.business.clipboard

import com.renvozo.belrovio.business.share.ShareHistoryStore

/**
 * Blank codes are ignored. Recording b over a,b,c stores a,c,b, newline-joined under one key.
 */
fun ShareHistoryStore.toShownCodeRecorder(): (String) -> Unit = { code ->
    val prefs = preferences
    val normalized = code.trim()
    if (normalized.isNotEmpty()) {
        // Empty pieces left by stray newlines are dropped.
        val existing = prefs.getString("recent-shown-codes", null)
            ?.split("\n")?.filter { it.isNotBlank() } ?: emptyList()
        // Moves the code to the end and keeps only the 20 most recent ones.
        val updated = (existing.filter { it != normalized } + normalized).takeLast(20)
        prefs.edit().putString("recent-shown-codes", updated.joinToString("\n")).apply()
    }
}
