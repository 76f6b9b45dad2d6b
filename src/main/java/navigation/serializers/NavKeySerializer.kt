/*
 * Serializes any NavKey subtype without a registered polymorphic module. Each key is written as a
 * two-element structure: the runtime class name, then the value encoded with that class's own
 * generated serializer. On reading, the name is resolved back to a class and that class's
 * serializer decodes the value. Reader and writer must agree on the element order.
 */
package navigation.serializers

import kotlin.reflect.KClass
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.serializer
import androidx.navigation3.runtime.NavKey

@OptIn(InternalSerializationApi::class)
class NavKeySerializer<T : NavKey> : KSerializer<T> {

    /**
     * Element 0 is the class name string; element 1 is contextual so that any concrete key type
     * fits.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("androidx.navigation.runtime.NavKey") {
            element<String>("className")
            element(
                "Content",
                buildSerialDescriptor("kotlin.Any", SerialKind.CONTEXTUAL)
            )
        }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeStructure(descriptor) {
            // The Java binary name is written, so nested classes carry '$' and match what
            // Class.forName expects when reading.
            encodeStringElement(descriptor, 0, value::class.java.name)
            val desiredClass = value::class as KClass<T>
            // Looks up the serializer of the runtime subclass, not of T, so subtype fields are
            // kept; if the class has no generated serializer, this call throws.
            val subclassSerializer: KSerializer<T> = desiredClass.serializer()
            encodeSerializableElement(descriptor, 1, subclassSerializer, value)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): T =
        decoder.decodeStructure(descriptor) {
            // The class name is read first, then the value with that class's serializer
            val className = decodeStringElement(descriptor, decodeElementIndex(descriptor))

            // Resolves the stored name with the default class loader; a name that is not on the
            // classpath makes this throw.
            val klass: KClass<out Any> = Class.forName(className).kotlin

            // The index from the second decodeElementIndex call is passed straight through, so
            // this assumes Content follows className.
            val deserializer = klass.serializer()
            decodeSerializableElement(
                descriptor, decodeElementIndex(descriptor), deserializer
            ) as T
        }
}
