/*
 * Abstract base for JSON primitive values: the text is held in content, which toString returns,
 * and serialization goes through JsonPrimitiveSerializer.
 */
package json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = JsonPrimitiveSerializer::class)
abstract class JsonPrimitiveElement : JsonElement2() {

    abstract val content: String

    override fun toString(): String = content

    companion object {
        fun serializer(): KSerializer<JsonPrimitiveElement> = JsonPrimitiveSerializer
    }
}
