package subscription.util

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads a served config object as nested LinkedTreeMaps in the server's key order; whole numbers
 * stay whole (Long), others are Doubles.
 */
class LinkedMapAdapter : TypeAdapter<Map<String, Any>>() {
    override fun write(out: JsonWriter, value: Map<String, Any>?) {
        throw UnsupportedOperationException("configs are only read")
    }

    @Suppress("UNCHECKED_CAST")
    override fun read(reader: JsonReader): Map<String, Any> =
        convert(JsonParser.parseReader(reader)) as Map<String, Any>

    private fun convert(element: JsonElement): Any? = when {
        element.isJsonNull -> null
        element.isJsonObject -> LinkedTreeMap<String, Any?>().also { map ->
            for ((key, value) in element.asJsonObject.entrySet()) map[key] = convert(value)
        }
        element.isJsonArray -> element.asJsonArray.map { convert(it) }
        element.asJsonPrimitive.isBoolean -> element.asBoolean
        // Read from the text, so a long id such as an app id keeps every digit.
        element.asJsonPrimitive.isNumber -> element.asBigDecimal.let { n ->
            runCatching { n.longValueExact() }.getOrElse { n.toDouble() }
        }
        else -> element.asString
    }
}
