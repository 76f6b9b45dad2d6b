/*
 * Turns an entry list into a single-pane scene showing the last entry, keyed by it.
 */
package app.scene

import androidx.navigation3.runtime.NavEntry

internal class SinglePaneSceneFactory<T: Any> : SceneFactory<T> {
    /**
     * The list must not be empty, since last() throws on an empty list; for entries [A, B, C], the
     * scene shows C with key C.key and previous entries [A, B].
     */
    override fun createScene(entries: List<NavEntry<T>>): Scene<T> = SinglePaneScene<T>(
        key = entries.last().key,
        entry = entries.last(),
        previousEntries = entries.dropLast(1)
    )
}
