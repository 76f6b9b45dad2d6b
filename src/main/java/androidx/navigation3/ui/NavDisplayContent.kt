/*
 * Renders one scene inside an animated content block and wraps it in composition locals. These
 * locals are a lifecycle owner, the animated content scope, the scene itself, and the scene's
 * value from entryMap. The lifecycle owner is capped at STARTED until the transition settles and
 * backStack is empty. The shared animatedScope reference is written during composition, so
 * anything else holding the same ObjectRef reads the scope stored here.
 */
package androidx.navigation3.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.rememberLifecycleOwner
import kotlin.jvm.internal.Ref.ObjectRef
import scene.LocalScene
import scene.LocalSceneKeys
import app.scene.Scene

class NavDisplayContent(
    val transition: Transition<*>,
    val backStack: SnapshotStateList<*>,
    val animatedScope: ObjectRef<AnimatedContentScope?>,
    val entryMap: Map<AnimatedSceneKey, *>,
) {
    @Composable
    operator fun invoke(
        innerScope: AnimatedContentScope,
        scene: Scene<*>,
    ) {
        val lifecycleOwner =
            rememberLifecycleOwner(
                // RESUMED only once the transition has settled and the list is empty
                if (transition.currentState == transition.targetState && backStack.isEmpty()) {
                    Lifecycle.State.RESUMED
                } else {
                    Lifecycle.State.STARTED
                }
            )

        // remember without keys keeps the first innerScope across recompositions at this call
        // site, so a later innerScope is not stored.
        animatedScope.element = remember { innerScope }
        val scope = animatedScope.element
            ?: throw UninitializedPropertyAccessException(
                "lateinit property animatedContentScope has not been initialized"
            )

        // Keys built from scenes of the same class with the same key are equal, so a new scene
        // instance still finds its entry.
        val sceneKey = AnimatedSceneKey(scene)
        // getValue throws NoSuchElementException when entryMap holds no value for this scene's
        // key, so every shown scene needs an entry there first.
        CompositionLocalProvider(
            LocalLifecycleOwner provides lifecycleOwner,
            LocalAnimatedContentScope provides scope,
            LocalScene provides scene,
            LocalSceneKeys provides entryMap.getValue(sceneKey),
        ) {
            scene.Content()
        }
    }

}
