/*
 * Stores the H5 history in a private preferences file as one JSON text of objects with "url" and
 * "opened_at". loadEntries skips items that are not objects or have a blank url, and returns an
 * empty list when the text fails to parse. saveEntries rewrites the whole array each time.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

// Keeps opened H5 urls as a JSON array under the "entries" key.
class H5DebugHistoryStore(activity: H5DebugActivity) {
    /**
     * ClearHistory edits this same preferences instance directly under the "entries" key.
     */
    val prefs: SharedPreferences = activity.applicationContext.getSharedPreferences("debug_h5_history", Context.MODE_PRIVATE)

    fun loadEntries(): List<H5DebugHistoryEntry> {
        val raw = prefs.getString("entries", null) ?: return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    // A non-object item gives null and is skipped, and a missing "opened_at" reads
                    // as 0.
                    val item = array.optJSONObject(index) ?: continue
                    val url = item.optString("url")
                    if (url.isBlank()) continue
                    add(H5DebugHistoryEntry(
                        url = url,
                        openedAtMillis = item.optLong("opened_at")
                    ))
                }
            }
        }.getOrDefault(emptyList())
    }

    // Only the first 20 entries are persisted.
    fun saveEntries(entries: List<H5DebugHistoryEntry>) {
        val array = JSONArray()
        // take(20) keeps the head of the list. Callers put the newest entry first, so the oldest
        // entries are the ones dropped.
        entries.take(20).forEach { entry ->
            array.put(
                JSONObject()
                    .put("url", entry.url)
                    .put("opened_at", entry.openedAtMillis)
            )
        }
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // loadEntries right afterwards already sees the new list.
        prefs.edit().putString("entries", array.toString()).apply()
    }
}
