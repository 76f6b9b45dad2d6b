/*
 * Writes optional values into an Encoder as a two-way branch: index 0 means absent, and index 1 is
 * followed by the value. Most inputs arrive as strings (JSON objects, JSON arrays, bracketed int
 * lists) and are parsed here first. Empty input, and non-positive numbers for double and long,
 * count as absent. Maps and arrays follow the same order of calls: start, then setItemCount, then
 * startItem before each element, then end. The item count must match the elements that follow.
 */
package com.renvozo.library.analytics.base.crypto

import android.text.TextUtils
import com.renvozo.library.analytics.base.crypto.lightavro.Encoder
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.utils.JsonUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object DataAssemblerUtils {
    private const val TAG = "DAUtils"

    @JvmStatic
    fun writeParams(encoder: Encoder, type: Int, params: String?) {
        // When type is zero or negative, the absent branch is written whatever params holds.
        if (type > 0) {
            writeNullableStringMap(encoder, params)
            return
        }
        encoder.writeIndex(0)
    }

    @JvmStatic
    fun writeNullableStringMap(encoder: Encoder, values: String?) {
        val wrapper: JsonUtil.JsonIgnoreErrorWrapper?
        wrapper = if (values.isNullOrEmpty()) {
            null
        } else {
            JsonUtil.with(values)
        }
        // Null input, empty input, or a wrapped object with no keys all write the absent branch.
        if (wrapper == null || wrapper.get().length() <= 0) {
            encoder.writeIndex(0)
            return
        }
        encoder.writeIndex(1)
        encoder.writeMapStart()
        // The item count is the key count, and the loop writes exactly one key/value pair per key.
        // Each value is read as a string, with "" passed as the default to getString.
        encoder.setItemCount(wrapper.get().length())
        for (k in wrapper.get().keys()) {
            encoder.startItem()
            encoder.writeString(k)
            val v = wrapper.getString(k, "")
            encoder.writeString(v)
        }
        encoder.writeMapEnd()
    }

    @JvmStatic
    fun writeNullableArrayInt(encoder: Encoder, values: String) {
        var arrayIntTypeAry: IntArray? = null
        if (!TextUtils.isEmpty(values)) {
            // Removes brackets and spaces, then splits on commas, dropping trailing empty pieces.
            // For example "[1, x,3]" gives 1, 0, 3, while "[]" leaves no pieces and writes the
            // absent branch. An inner empty piece, as in "1,,2", becomes 0.
            val s = values.replace("[", "").replace("]", "").replace(" ", "")
            val array = s.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (array.isNotEmpty()) {
                arrayIntTypeAry = IntArray(array.size)
                for (i in array.indices) {
                    try {
                        arrayIntTypeAry[i] = array[i].toInt()
                    } catch (e: Exception) {
                        // 无法解析的项保留为0
                    }
                }
            }
        }
        if (arrayIntTypeAry == null) {
            encoder.writeIndex(0)
            return
        }
        encoder.writeIndex(1)
        encoder.writeArrayStart()
        encoder.setItemCount(arrayIntTypeAry.size)
        for (i in arrayIntTypeAry) {
            encoder.startItem()
            encoder.writeInt(i)
        }
        encoder.writeArrayEnd()
    }

    @JvmStatic
    fun writeNullableJsonStingMapArray(encoder: Encoder, jsonStingMapArray: String?) {
        try {
            if (jsonStingMapArray.isNullOrEmpty()) {
                encoder.writeIndex(0)
                return
            }
            // Text that is not a valid JSON array throws here and reaches the outer catch, which
            // writes the absent branch.
            val array = JSONArray(jsonStingMapArray)
            if (array.length() <= 0) {
                encoder.writeIndex(0)
                return
            }
            encoder.writeIndex(1)
            encoder.writeArrayStart()
            val count = array.length()
            encoder.setItemCount(count)
            for (i in 0 until count) {
                var jsonItem: JSONObject?
                jsonItem = try {
                    // An element that is not an object is replaced by {"e":"parse"}. Every array
                    // slot still gets an item, so the count set above stays correct.
                    array.getJSONObject(i)
                } catch (e: JSONException) {
                    val jsonObject = JSONObject()
                    jsonObject.put("e", "parse")
                    jsonObject
                }
                if (jsonItem == null) {
                    continue
                }
                encoder.startItem()
                // An empty object is still written as a zero-length map, so the slot is not
                // skipped.
                if (jsonItem.length() > 0) {
                    encoder.writeMapStart()
                    // map长度
                    encoder.setItemCount(jsonItem.length())
                    val keys = jsonItem.keys()
                    while (keys.hasNext()) {
                        val k = keys.next()
                        // map 键值开始符
                        encoder.startItem()
                        encoder.writeString(k)
                        try {
                            val v = jsonItem.getString(k)
                            encoder.writeString(v)
                        } catch (e: JSONException) {
                            // A value getString cannot return is written as "", keeping the
                            // key/value pair complete.
                            encoder.writeString("")
                        }
                    }
                    encoder.writeMapEnd()
                } else {
                    encoder.writeMapStart()
                    encoder.setItemCount(0)
                    encoder.writeMapEnd()
                }
            }
            encoder.writeArrayEnd()
        } catch (e: JSONException) {
            BaseLog.e(TAG, "", e)
            encoder.writeIndex(0)
        }
    }


    @JvmStatic
    fun writeNullableDouble(encoder: Encoder, value: Double) {
        // Zero and negative values are treated as absent. For example 0.0 writes only index 0.
        if (value <= 0) {
            encoder.writeIndex(0)
            return
        }
        encoder.writeIndex(1)
        encoder.writeDouble(value)
    }


    @JvmStatic
    fun writeNullableLong(encoder: Encoder, value: Long) {
        // Same rule as writeNullableDouble: only values above 0 are written.
        if (value <= 0) {
            encoder.writeIndex(0)
            return
        }
        encoder.writeIndex(1)
        encoder.writeLong(value)
    }


    fun writeNullableInt(encoder: Encoder, value: Int) {
        // Unlike the double and long versions, 0 is written. Only negatives are absent: for
        // example 0 writes index 1 and then 0, and -1 writes index 0.
        if (value < 0) {
            encoder.writeIndex(0)
            return
        }
        encoder.writeIndex(1)
        encoder.writeInt(value)
    }


    @JvmStatic
    fun writeNullableString(encoder: Encoder, value: String?) {
        // Both null and "" write the absent branch.
        if (value == null || value.length == 0) {
            encoder.writeIndex(0)
            return
        }
        encoder.writeIndex(1)
        encoder.writeString(value)
    }

    @JvmStatic
    fun writeNullableAbInfo(encoder: Encoder, abinfoStr: String?) {
        var intSet: MutableList<IntArray> = ArrayList()
        var wrapper: JsonUtil.JsonIgnoreErrorWrapper? = null
        if (!TextUtils.isEmpty(abinfoStr)) {
            wrapper = JsonUtil.with(abinfoStr!!)
        }
        if (wrapper == null || wrapper.get().length() <= 0) {
            encoder.writeIndex(0)
            return
        }
        encoder.writeIndex(1)
        val abVersion = wrapper.getString("version", "")
        encoder.writeString(abVersion)
        try {
            val ary = wrapper.get().getJSONArray("ab_codes")
            val count = ary.length()
            var i = 0
            while (i < count) {
                try {
                    intSet.add(intArrayOf(ary.getJSONObject(i).getInt("code"), ary.getJSONObject(i).getInt("count")))
                } catch (ie: Exception) {
                    BaseLog.e(TAG, ie.toString() + "")
                }
                i++
            }
        } catch (e1: JSONException) {
            BaseLog.e(TAG, e1.toString() + "")
        }
        val size = intSet.size
        if (size > 0) {
            encoder.writeIndex(1)
            encoder.writeArrayStart()
            encoder.setItemCount(size)
            for (i in 0 until size) {
                val t = intSet[i]
                encoder.startItem()
                // Each item holds two ints in order, code then count.
                encoder.writeInt(t[0])
                encoder.writeInt(t[1])
            }
            encoder.writeArrayEnd()
        } else {
            encoder.writeIndex(0)
        }
    }
}
