/*
 * Composition local for the current scene; it reads null when no scene is provided.
 */
package app.scene

import androidx.compose.runtime.compositionLocalOf

internal object SceneLocal {
    val LocalScene = compositionLocalOf<Scene<*>?> { null }
}
