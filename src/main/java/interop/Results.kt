@file:JvmName("Results")

package interop

// Java view of a boxed kotlin.Result (what a Kotlin function type hands to Java): Java cannot
// unbox it, because Result's accessors have mangled JVM names.

/** The failure, or null when the result is a success. */
fun failureOf(result: Any?): Throwable? = (result as Result<*>).exceptionOrNull()

/** The success value, or null when the result is a failure. */
fun valueOf(result: Any?): Any? = (result as Result<*>).getOrNull()
