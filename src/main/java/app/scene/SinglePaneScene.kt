package app.scene

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavEntry

/**
 * A [Scene] that represents a single-pane layout.
 *
 * This scene displays a single [NavEntry] at a time.
 *
 * @param T The type of key used in the [NavEntry].
 * @property key The unique key for this scene.
 * @property entry The [NavEntry] to be displayed.
 * @property previousEntries A list of [NavEntry] that come before [entry].
 */
internal data class SinglePaneScene<T : Any>(
    override val key: Any,
    val entry: NavEntry<T>,
    private val previousEntries: List<NavEntry<T>>
) : Scene<T> {
    override val entries: List<NavEntry<T>> = listOf(entry)

    override fun getPreviousEntries(): List<NavEntry<T>> = previousEntries

    override val content: @Composable () -> Unit = { entry.Content() }

    override fun hashCode(): Int {
        return key.hashCode() * 31 +
            entry.hashCode() * 31 +
            previousEntries.hashCode() * 31 +
            entries.hashCode() * 31
    }

    override fun toString(): String {
        return "SinglePaneScene(key=$key, entry=$entry, previousEntries=$previousEntries, entries=$entries)"
    }
}
