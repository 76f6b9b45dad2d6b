package com.renvozo.library.analytics.json

import org.json.JSONObject

/**
 * Writes a JSON object as UTF-8 text, the form JSONTokener reads back.
 */
object JSONStreamer {
    @JvmStatic
    fun convertJSONObject(json: JSONObject): ByteArray = json.toString().toByteArray(Charsets.UTF_8)
}
