/*
 * Interface that builds a Scene from an ordered list of navigation entries.
 */
package app.scene

import androidx.compose.runtime.Immutable
import androidx.navigation3.runtime.NavEntry

@Immutable
interface SceneFactory<T : Any> {
    fun createScene(entries: List<NavEntry<T>>): Scene<T>
}
