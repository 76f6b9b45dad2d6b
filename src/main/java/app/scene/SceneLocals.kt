/*
 * Public composition local that holds a set of scene keys, empty when nothing is provided.
 */
package app.scene

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

public object SceneLocals {
    public val LocalSceneKeys: ProvidableCompositionLocal<Set<Any>> =
        compositionLocalOf { emptySet() }
}
