/*
 * Interface for anything that can hand out a Scene on request.
 */
package app.scene

interface SceneProvider<T : Any> {
    fun getScene(): Scene<T>
}
