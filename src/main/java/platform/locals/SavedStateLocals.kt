package platform.locals

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import savedstate.ComposeHost

/**
 * Holds the composition local for the saved state registry owner. The one from the Android compose UI
 * is used when it can be found, otherwise a new static local is created.
 */
object SavedStateLocals {
    @Suppress("UNCHECKED_CAST")
    val localSavedStateRegistryOwner: ProvidableCompositionLocal<ComposeHost> =
        findLocal() ?: staticCompositionLocalOf<ComposeHost> { error("CompositionLocal LocalSavedStateRegistryOwner not present") }

    @Suppress("UNCHECKED_CAST")
    private fun findLocal(): ProvidableCompositionLocal<ComposeHost>? {
        // Any failure to find the class or getter, or to call it, gives null, so the new static
        // local is used instead.
        return runCatching {
            ComposeHost::class.java.classLoader!!
                .loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
                .getMethod("getLocalSavedStateRegistryOwner")
                .let { method ->
                    // An annotated getter is not used
                    if (method.annotations.any { annotation -> annotation is Deprecated }) {
                        null
                    } else {
                        // Only the erased type is checked, so the value type is unchecked; any
                        // other return type gives null.
                        method.invoke(null) as? ProvidableCompositionLocal<ComposeHost>
                    }
                }
        }.getOrNull()
    }
}
