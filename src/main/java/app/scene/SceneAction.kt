/*
 * Wraps a no-argument callback in a class that Compose treats as immutable.
 */
package app.scene

import androidx.compose.runtime.Immutable

@Immutable
internal class SceneAction<T : Any>(val action: () -> Unit)
