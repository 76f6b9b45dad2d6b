/*
 * Holds app-wide key/value params in insertion order, with keys and values cut to 100 characters
 * and new keys refused once maxParamCount is reached. It also keeps a JSON string of the params
 * for toString. addParams and removeParams rebuild that string after at least one change, but
 * putParam alone does not. When needCache is false, the string stays "{}".
 */
package com.renvozo.library.analytics.sdk.db

import android.content.ContentValues

import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.sdk.utils.TeemoLog

import org.json.JSONObject

/**
 * App global params container.
 */
class AppGlobalParams(private val needCache: Boolean = true,
        private val maxParamCount: Int = MAX_GLOBAL_PARAMS_COUNT) {

    private val globalParams = LinkedHashMap<String, String>(MAX_GLOBAL_PARAMS_COUNT)

    /**
     * This is what toString returns, and it is an empty JSON object until the first refresh.
     */
    private var cachedJson = "{}"

    private fun refreshCache() {
        if (!needCache) {
            return
        }
        cachedJson = toJson()
    }

    fun toJson(): String {
        val json = JsonUtil.with(JSONObject())
        var i = 0
        for ((key, value) in globalParams) {
            json.put(key, value)
            // Only the first maxParamCount entries, in insertion order, are written.
            if (++i >= maxParamCount) {
                break
            }
        }
        return json.get().toString()
    }

    fun getGlobalParams(): Map<String, String> {
        return globalParams
    }

    override fun toString(): String {
        return cachedJson
    }

    fun addParams(globalParams: ContentValues): Int {
        var canAdd = true
        var addCount = 0
        for ((key, value) in globalParams.valueSet()) {
            // Once the map is full, canAdd stays false for the rest of the loop, so later entries
            // can only update or remove existing keys.
            if (this.globalParams.size >= maxParamCount) {
                TeemoLog.w(TAG, "Global params' count exceeded %d, new won't be added", maxParamCount)
                canAdd = false
            }
            if (putParam(canAdd, key, value.toString()) > 0) {
                ++addCount
            }
        }
        if (addCount > 0) {
            refreshCache()
        }
        return addCount
    }

    /**
     * Returns 0 only when force is false and the key is new; otherwise it returns 1, even for
     * removing an absent key. An empty value removes the key. Example: a 120-character key is cut
     * to its first 100 characters before the lookup.
     */
    fun putParam(force: Boolean, key: String, value: String): Int {
        var key = key
        var value = value
        if (key.length > MAX_GLOBAL_PARAMS_CONTENT_LENGTH) {
            TeemoLog.w(TAG, "Key length exceeded %d", MAX_GLOBAL_PARAMS_CONTENT_LENGTH)
            key = key.substring(0, MAX_GLOBAL_PARAMS_CONTENT_LENGTH)
        }
        if (value.length > MAX_GLOBAL_PARAMS_CONTENT_LENGTH) {
            TeemoLog.w(TAG, "value length exceeded %d", MAX_GLOBAL_PARAMS_CONTENT_LENGTH)
            value = value.substring(0, MAX_GLOBAL_PARAMS_CONTENT_LENGTH)
        }
        if (value.isEmpty()) {
            globalParams.remove(key)
        } else {
            if (!force && !globalParams.containsKey(key)) {
                return 0
            }
            globalParams[key] = value
        }
        return 1
    }

    fun removeParams(strings: Array<String>?): Int {
        var removedCount = 0
        if (!strings.isNullOrEmpty()) {
            for (key in strings) {
                // Keys are cut to the length putParam stores, so an over-long key still matches
                // its truncated entry.
                if (globalParams.remove(key.take(MAX_GLOBAL_PARAMS_CONTENT_LENGTH)) != null) {
                    ++removedCount
                }
            }
            if (removedCount > 0) {
                refreshCache()
            }
        }
        return removedCount
    }

    companion object {
        private const val TAG = "AppGlobalParams"
        const val MAX_GLOBAL_PARAMS_COUNT = 10
        const val MAX_OVERALL_PARAMS_COUNT = 50
        const val MAX_GLOBAL_PARAMS_CONTENT_LENGTH = 100
    }
}
