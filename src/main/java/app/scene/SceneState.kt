/*
 * Immutable snapshot of entries, overlay scenes, the current scene and previous scenes, with its
 * own hash.
 */
package app.scene

import androidx.compose.runtime.Immutable

@Immutable
internal data class SceneState<T : Any>(
    val entries: ArrayList<Any>,
    val overlayScenes: ArrayList<Any>,
    val currentScene: Scene<T>,
    val previousScenes: ArrayList<Any>,
) {
    /**
     * Each field's hash is multiplied by 31 and summed, so states that are equal under the
     * generated equals still hash alike.
     */
    override fun hashCode(): Int {
        return entries.hashCode() * 31 +
            overlayScenes.hashCode() * 31 +
            currentScene.hashCode() * 31 +
            previousScenes.hashCode() * 31
    }
}
