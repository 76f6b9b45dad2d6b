package app.scene

import androidx.compose.runtime.Immutable
import app.navigation.NavEntry

@Immutable
interface SceneFactory<T : Any> {
    fun createScene(entries: List<NavEntry<T>>): Scene<T>
}
