package app.scene

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.navigation3.runtime.NavEntry

/**
 * Represents a single scene, which can be composed of a list of entries.
 *
 * @param T the type of the content, with a restricted upper bound of [Any].
 */
@Immutable
interface Scene<T : Any> {
    val key: Any
    fun getPreviousEntries(): List<NavEntry<T>>
    val content: @Composable () -> Unit
    val entries: List<NavEntry<T>>
    val metadata: Map<String, Any> get() = entries.lastOrNull()?.metadata ?: emptyMap()
}
