/*
 * Makes a BackStack of navigation keys serializable by treating it as a plain list of keys. Each
 * entry goes through the element serializer it is given, so its encoded form is a list whose
 * elements use that serializer.
 */
package navigation.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import navigation.runtime.BackStack
import androidx.navigation3.runtime.NavKey

class NavBackStackSerializer<T: NavKey>(
    private val elementSerializer: KSerializer<T>
) : KSerializer<BackStack<T>> {

    private val listSerializer =
        navigation.serialization.ListSerializer(elementSerializer)

    /**
     * Uses the list's descriptor under a fixed serial name, so formats see a list shape.
     */
    override val descriptor: SerialDescriptor =
        SerialDescriptor(
            "androidx.navigation3.runtime.NavBackStack",
            listSerializer.descriptor
        )

    override fun serialize(encoder: Encoder, value: BackStack<T>) {
        encoder.encodeSerializableValue(listSerializer, value.entries)
    }

    override fun deserialize(decoder: Decoder): BackStack<T> {
        // The decoded list is wrapped in a new BackStack, so entries come back in the order they
        // were written.
        return BackStack(decoder.decodeSerializableValue(listSerializer))
    }

}
