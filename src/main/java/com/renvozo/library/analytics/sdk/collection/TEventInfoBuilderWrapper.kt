/*
 * Collects the fields and params of one event on an EventInfo.Builder and, on build, merges in the
 * app global params from GlobalParamsCache, each under its key prefixed with "@". Every setter
 * forwards to the inner builder and returns the wrapper, so calls can be chained. The array and
 * ContentValues overloads drop null or empty entries, then call the single-pair addParams. That
 * method records each key in paramKeys, which build checks so that a param the caller set as "@k"
 * wins over the global value for k.
 */
package com.renvozo.library.analytics.sdk.collection

import android.content.ContentValues
import android.text.TextUtils

import analytics3.GlobalParamsCache

import com.renvozo.library.analytics.base.entry.EventInfo
import com.renvozo.library.analytics.base.observer.param.EventParam

/**
 * Caution!!!<br></br>
 * Set [EventParam.Param.mKey] as @key means the param is global param.
 */
internal class TEventInfoBuilderWrapper {

    private val builder = EventInfo.Builder()
    /**
     * Holds the keys added with a non-null value; build uses it to skip any global param the
     * caller already supplied.
     */
    private val paramKeys: MutableSet<String?> = HashSet(8)

    fun addParams(key: String?, value: String?): TEventInfoBuilderWrapper {
        if (key != null && value != null) {
            paramKeys.add(key)
        }
        builder.addParams(key, value)
        return this
    }

    fun build(): EventInfo {
        // The global map is read while holding the GlobalParamsCache class lock, but the loop
        // below walks it after the lock is released.
        val mapParams = synchronized(GlobalParamsCache::class.java) {
            GlobalParamsCache.appGlobalParams
        }
        if (!mapParams.isNullOrEmpty()) {
            for ((k, v) in mapParams) {
                if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                    val realKey = "@$k"
                    // Example: with the global {"ch":"a"} and an earlier addParams("@ch","b"),
                    // realKey "@ch" is found, so "b" is kept.
                    if (paramKeys.contains(realKey)) {
                        continue
                    }
                    builder.addParams(realKey, v)
                }
            }
        }
        return builder.build()
    }

    /**
     * Changes made straight on the returned builder skip paramKeys, so build cannot see those
     * keys.
     */
    fun getBase(): EventInfo.Builder {
        return builder
    }

    fun setDeviceInfo(deviceInfo: String?): TEventInfoBuilderWrapper {
        builder.setDeviceInfo(deviceInfo)
        return this
    }

    fun setDuration(duration: Long): TEventInfoBuilderWrapper {
        builder.setDuration(duration)
        return this
    }

    fun setEventId(eventId: String?): TEventInfoBuilderWrapper {
        builder.setEventId(eventId)
        return this
    }

    fun setEventSource(eventSource: Int): TEventInfoBuilderWrapper {
        builder.setEventSource(eventSource)
        return this
    }

    fun setEventType(eventType: Int): TEventInfoBuilderWrapper {
        builder.setEventType(eventType)
        return this
    }

    fun setParams(params: String?): TEventInfoBuilderWrapper {
        builder.setParams(params)
        return this
    }

    fun setTime(time: Long): TEventInfoBuilderWrapper {
        builder.setTime(time)
        return this
    }

    fun setUsingDuration(time: Long): TEventInfoBuilderWrapper {
        builder.setUsingDuration(time)
        return this
    }

    fun setUsingTime(time: Long): TEventInfoBuilderWrapper {
        builder.setUsingTime(time)
        return this
    }

    /**
     * Caution!!!<br></br>
     * Set [EventParam.Param.mKey] as @key means the param is global param.
     */
    fun addParams(params: Array<EventParam.Param?>?): TEventInfoBuilderWrapper {
        if (params.isNullOrEmpty()) {
            return this
        }
        for (param in params) {
            if (param != null && !TextUtils.isEmpty(param.mKey) && !TextUtils.isEmpty(param.mValue)) {
                addParams(param.mKey, param.mValue)
            }
        }
        return this
    }

    fun addParams(params: ContentValues?): TEventInfoBuilderWrapper {
        if (params == null || params.size() == 0) {
            return this
        }
        // Values of any type become strings; a null value becomes null and is skipped along with
        // empty ones.
        for ((key, value1) in params.valueSet()) {
            val value = value1?.toString()
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                addParams(key, value)
            }
        }
        return this
    }
}
