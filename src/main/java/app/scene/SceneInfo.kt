package app.scene

import androidx.compose.runtime.Immutable
import app.event.EventInfo

@Immutable
data class SceneInfo<T : Any>(val scene: Scene<T>) : EventInfo()
