/*
 * Turns cloud-pushed event_sample settings into per-source sampling tables. Under the object lock,
 * handleCloudData decodes the body for commands 1 and 2 and parses it with parseEventSamples into
 * EventSampleBean entries. It then derives a bucket value t from the device gid modulo 100 and
 * builds new maps, which replace eventSamples and escapedEventSamples as whole objects. An empty
 * or unparsable payload switches back to default sampling, while a successful pass sets
 * useDefaultSampling to false. configLoaded is volatile and becomes true after either outcome.
 */
package com.renvozo.library.datafinder.cloud

import androidx.annotation.Keep

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.base.utils.RandomUtil
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.datafinder.log.DataFinderLog

import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.HashSet

import kotlin.math.absoluteValue

import agent.CloudControlConfig
import agent.FakerGidProvider

/**
 * 根据云控下发的 event_sample 配置决定事件采样
 */
object InternalCloudController {
    private const val TAG = "DFCC"

    @Volatile
    var configLoaded = false
    var useDefaultSampling = true
    /**
     * Keys are event sources. A null value stands for the whole source, and a set lists individual
     * event ids; handleCloudData assigns freshly built maps instead of editing the published ones.
     */
    var eventSamples: HashMap<Int, HashSet<String>?> = HashMap(0)
    /**
     * For a source stored as null in eventSamples, this holds the event ids whose sample rate was
     * hit.
     */
    var escapedEventSamples: HashMap<Int, HashSet<String>?> = HashMap(0)

    @JvmStatic
    fun handleCloudData(cmd: Int, body: ByteArray, param: Int, needCache: Int, ur: Boolean) {
        // The lock keeps two pushes from interleaving while the three fields are rebuilt and
        // assigned.
        synchronized(this) {
            when (cmd) {
                1, 2 -> {
                    try {
                        val s = String(body, StandardCharsets.UTF_8)
                        DataFinderLog.d(TAG, "i s: $s")
                        val eventSamples = parseEventSamples(s)
                        // parseEventSamples returns null for malformed JSON or a missing
                        // event_sample entry. Both cases, like an empty list, drop the current
                        // tables and restore default sampling.
                        if (eventSamples.isNullOrEmpty()) {
                            //恢复全采集
                            this@InternalCloudController.useDefaultSampling = true
                            this@InternalCloudController.eventSamples = HashMap(0)
                            escapedEventSamples = HashMap(0)
                        } else {
                            val config = CloudControlConfig
                            val overrideEncryptVersion = CloudControlConfig.encryptVersionOverride
                            // In test mode with an override set, that value is used directly as
                            // the source of t and the gid is ignored.
                            val t = (if (CloudControlConfig.testMode && overrideEncryptVersion != null) {
                                //测试模式且指定了值时，直接用该值计算采样
                                overrideEncryptVersion
                            } else {
                                // Otherwise the gid comes from device info. If that is empty and a
                                // gid provider is configured, GidServer is tried when
                                // FakerGidProvider has a provider, and fallbackGid is used when it
                                // has none or when the call throws.
                                var gid: String? = EventDeviceInfoHelper.getCopyJSONObject()
                                    .optString("gid", null)
                                if (gid.isNullOrEmpty()) {
                                    if (config.gidProvider != null) {
                                        gid = if (FakerGidProvider.provider != null) {
                                            try {
                                                //调用方提供了 Gid Provider
                                                GidServer.getGid(CloudControlConfig.application)
                                            } catch (e: Throwable) {
                                                FakerGidProvider.fallbackGid
                                            }
                                        } else {
                                            FakerGidProvider.fallbackGid
                                        }
                                    }
                                }
                                // With no gid at all, a random 8-character string is hashed, so t
                                // is random on this pass and may differ on the next push.
                                if (gid.isNullOrEmpty()) {
                                    RandomUtil.generateString(8).hashCode()
                                } else {
                                    gid.hashCode()
                                }
                            }).absoluteValue % 100
                            // For example, a hash of -1234 gives 1234 % 100 = 34. The same gid
                            // always lands in the same bucket.
                            DataFinderLog.d(TAG, "t-value $t")
                            val newEventSamples = HashMap<Int, HashSet<String>?>(eventSamples.size)
                            val newEscapedEventSamples = HashMap<Int, HashSet<String>>(eventSamples.size)
                            for (eventSample in eventSamples) {
                                try {
                                    // toInt throws on a non-numeric source; the catch below logs
                                    // it and skips only this entry.
                                    val eventSource = eventSample.eventSource.toInt()
                                    val eventId = eventSample.eventId

                                    // A positive rate at or above t counts as a hit. With t=34, a
                                    // rate of 50 hits and a rate of 20 does not, and a rate of 0
                                    // or less never hits.
                                    if (eventSample.sampleRate > 0 && t <= eventSample.sampleRate) {
                                        //命中采集率
                                        if (!eventId.isNullOrEmpty()) {
                                            //是带 event id 的，把它转移的 escapedEventSamples ，同时不把它加入到 newEventSamples 里
                                            if (!newEscapedEventSamples.contains(eventSource)) {
                                                // A hit entry with an id goes to the escaped map. A
                                                // hit entry without an id is dropped by the
                                                // continue.
                                                newEscapedEventSamples[eventSource] = HashSet(4)
                                            }
                                            newEscapedEventSamples[eventSource]?.add(eventId)
                                            DataFinderLog.d(TAG, "t-s-s-e $eventSource $eventId escape")
                                        }
                                        continue
                                    }

                                    if (eventId == null) {
                                        //没有 event id，直接把 event source 下的所有 event都采集掉
                                        newEventSamples[eventSource] = null
                                        DataFinderLog.d(TAG, "t-s $eventSource")
                                        continue
                                    }

                                    if (newEventSamples.containsKey(eventSource)) {
                                        //已经全采了，这时候的 eventId 都可以不采集
                                        DataFinderLog.d(TAG, "t-s-e $eventSource $eventId not need add!")
                                        // A source already marked null ignores later ids, while an
                                        // existing set receives the id below.
                                        if (newEventSamples[eventSource] == null) {
                                            continue
                                        }
                                    } else {
                                        newEventSamples[eventSource] = HashSet(4)
                                    }

                                    newEventSamples[eventSource]?.add(eventId)

                                    DataFinderLog.d(TAG, "t-s-e $eventSource $eventId")
                                } catch (tossed: Throwable) {
                                    DataFinderLog.w(TAG, "h fail ${eventSample.eventSource}, ${eventSample.eventId}, ${eventSample.sampleRate} $tossed")
                                }
                            }

                            this@InternalCloudController.eventSamples = newEventSamples

                            val escapedSource = HashMap<Int, HashSet<String>?>(newEventSamples.size)

                            // Escaped ids are kept only for sources whose table entry is null. Ids
                            // under sources with a set, or under sources absent from the table,
                            // are discarded.
                            for (source in newEventSamples.keys) {
                                if (newEventSamples[source] == null) {
                                    DataFinderLog.d(TAG, "ex c s=$source")
                                    newEscapedEventSamples[source]?.let {
                                        escapedSource[source] = it
                                    }
                                } else {
                                    DataFinderLog.d(TAG, "c m s=$source has e")
                                }
                            }

                            // Example with t=34: the entries {source 1, no id, rate 20} and
                            // {source 1, id a, rate 50} yield eventSamples {1=null} and
                            // escapedEventSamples {1=[a]}.
                            escapedEventSamples = escapedSource
                            this@InternalCloudController.useDefaultSampling = false

                        }

                        // This runs after both the default and the table branch. An exception
                        // thrown earlier skips it, and the catch only logs.
                        configLoaded = true
                    } catch (tossed: Throwable) {
                        //云控数据出问题了，不影响逻辑
                        DataFinderLog.e(TAG, "$tossed")
                    }
                }
                else -> {
                    // Other commands are only logged and change no state.
                    DataFinderLog.d(TAG, "$param, $needCache, $ur $body")
                }
            }
        }
    }

    @JvmStatic
    fun parseEventSamples(s: String): List<EventSampleBean>? {
        try {
            // The expected shape is an object whose response array holds objects with name and
            // value. The value is itself a JSON string holding the sample list.
            val responses = JsonParser().parse(s) as JsonObject
            for (element in responses["response"] as JsonArray) {
                val response = element as JsonObject

                // The first element named event_sample wins. A non-object element or a missing
                // name throws, which ends the scan with null.
                if ("event_sample" == response["name"].asString) {
                    val sampleItemsOfJson = response["value"].asString
                    DataFinderLog.d(TAG, "event_sample=$sampleItemsOfJson")
                    return GsonHelper.toList(sampleItemsOfJson, EventSampleBean::class.java)
                }
            }
        } catch (tossed: Throwable) {
            DataFinderLog.d(TAG, "$tossed")
        }
        // Reached when no element is named event_sample or when parsing threw.
        return null
    }

    @Keep
    data class EventSampleBean(
        @SerializedName("event_source")
        val eventSource: String,
        @SerializedName("event_id")
        val eventId: String? = null,
        @SerializedName("sample_rate")
        val sampleRate: Int
    )
}
