package com.renvozo.library.analytics.json

import java.io.InputStream
import org.json.JSONObject

/**
 * Reads a JSON object from a stream of UTF-8 text.
 */
object JSONTokener {
    /** Reading options; the defaults read plain UTF-8 JSON. */
    class Config

    @JvmStatic
    fun parseJSONObject(input: InputStream, config: Config): JSONObject =
        JSONObject(input.bufferedReader(Charsets.UTF_8).use { it.readText() })
}
