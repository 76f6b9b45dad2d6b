package app.http

import app.pay.net.BaseDialog
import descriptors.ClassBoundDescriptor
import descriptors.Descriptor
import wrappers.WrappedDescriptor
import kotlin.reflect.KClass

/**
 * Recurses through WrappedDescriptor layers until a ClassBoundDescriptor supplies kClass; any
 * other descriptor gives null.
 */
fun Descriptor.classOf(): KClass<*>? {
    return when (this) {
        is ClassBoundDescriptor -> kClass
        is WrappedDescriptor -> original.classOf()
        else -> null
    }
}

fun BaseDialog.appendHeader(name: String?, value: Any?) {
    // Null values add no header; others are stored via toString.
    value ?: return
    headers.append(name, value.toString())
}
