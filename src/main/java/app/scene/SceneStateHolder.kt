/*
 * Builds a ContentValueHelper from two lambdas over one snapshot map: one removes a key, the other
 * stores an entry under its key.
 */
package app.scene

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.navigation.ContentValueHelper

internal class SceneStateHolder<T : Any>(
    scenes: SnapshotStateMap<Any, Any> = mutableStateMapOf()
) : ContentValueHelper<T>(
    { key -> scenes.remove(key) },
    { entry -> scenes[entry.key] = entry },
)
