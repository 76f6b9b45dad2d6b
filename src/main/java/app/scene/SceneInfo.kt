/*
 * Wraps a Scene in NavigationEventInfo so navigation events can carry it.
 */
package app.scene

import androidx.compose.runtime.Immutable
import androidx.navigationevent.NavigationEventInfo

@Immutable
data class SceneInfo<T : Any>(val scene: Scene<T>) : NavigationEventInfo()
