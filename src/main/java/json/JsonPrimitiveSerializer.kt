/*
 * Serializes JSON primitive elements for the Json format only. Encoding sends JsonNull to its own
 * serializer and every other primitive to the literal serializer. Decoding reads one whole JSON
 * element and accepts it only if it is a primitive. Anything else, such as an object or array,
 * ends in a JsonDecodingException that carries the offending input only when the Json
 * configuration allows it.
 */
package json

import errors.ErrorMessages
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecodingException
import kotlinx.serialization.json.asJsonDecoder
import kotlinx.serialization.json.JsonEncoder

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object JsonPrimitiveSerializer : KSerializer<JsonPrimitiveElement> {
    /**
     * The descriptor has kind STRING and two child elements, an optional JsonNull and a
     * JsonLiteral, which match the two cases serialize chooses between.
     */
    override val descriptor: SerialDescriptor = buildSerialDescriptor(
        "kotlinx.serialization.json.JsonPrimitive", PrimitiveKind.STRING
    ) {
        element("JsonNull", JsonNullSerializer.descriptor, isOptional = true)
        element("JsonLiteral", JsonLiteralSerializer.descriptor)
    }

    override fun serialize(encoder: Encoder, value: JsonPrimitiveElement) {
        // Only a Json encoder is accepted.
        if (encoder !is JsonEncoder) {
            throw IllegalStateException(
                "This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got ${encoder::class}"
            )
        }
        // JsonNull is matched first, so the cast in the else branch only sees the other
        // primitives.
        when (value) {
            is JsonNull -> encoder.encodeSerializableValue(JsonNullSerializer, JsonNull)
            else -> encoder.encodeSerializableValue(JsonLiteralSerializer, value as JsonLiteral2)
        }
    }

    override fun deserialize(decoder: Decoder): JsonPrimitiveElement {
        val jd = decoder.asJsonDecoder()
        // The element is decoded whole before its type is checked, so a non-primitive input is
        // consumed and then rejected.
        val element = jd.decodeJsonElement()
        if (element !is JsonPrimitiveElement) {
            val shortMessage = "Unexpected JSON element, expected JsonPrimitive, had ${element::class}"
            // the offending input is only attached when the configuration allows it
            val input = if (jd.json.configuration.includeInputInErrors) ErrorMessages.shorten(element.toString(), -1).toString() else null
            // -1 is passed where a position would go, because the element was read whole and no
            // offset into the input is kept.
            throw JsonDecodingException(ErrorMessages.format(shortMessage, null, null, input, -1), shortMessage, -1, null, input, null)
        }
        return element
    }
}
