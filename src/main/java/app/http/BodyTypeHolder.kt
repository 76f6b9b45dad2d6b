package app.http

import io.ktor.util.AttributeKey
import kotlin.reflect.typeOf
import reflection.TypeDescriptor

object BodyTypeHolder {

    // The Kotlin type is optional: it stays null when it cannot be resolved.
    @JvmField
    val BODY_TYPE_KEY: AttributeKey<TypeDescriptor> = AttributeKey(
        "BodyTypeAttributeKey",
        TypeDescriptor(
            TypeDescriptor::class,
            try {
                typeOf<TypeDescriptor>()
            } catch (_: Throwable) {
                null
            }
        )
    )
}
