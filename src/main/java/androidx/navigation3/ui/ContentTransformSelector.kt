/*
 * Serves as the transition function for an animated scene change. Each call checks isPop first,
 * then isPredictive, and otherwise takes the plain branch. In the chosen branch it uses a lambda
 * stored in the scene's metadata under the matching key's toString() form, or the constructor's
 * lambda for that case when none is stored. A scene must therefore store its transition under
 * exactly that string.
 */
package androidx.navigation3.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import app.scene.Scene

/**
 * Picks the content transform for a scene: a transition supplied in the scene's metadata
 * is used first, otherwise the matching default transition.
 */
class ContentTransformSelector<S : Any>(
    val isPop: Boolean,
    val entry: Scene<S>,
    val index: Int,
    val popTransitionSelector:
    AnimatedContentTransitionScope<Scene<S>>.(Int) -> ContentTransform,
    val isPredictive: Boolean,
    val predictivePopTransition:
    AnimatedContentTransitionScope<Scene<S>>.() -> ContentTransform,
    val defaultTransition: AnimatedContentTransitionScope<Scene<S>>.() -> ContentTransform,
) : (AnimatedContentTransitionScope<Scene<S>>) -> ContentTransform {
    /**
     * The predictive branch runs only when isPop is false, so isPop decides the outcome even when
     * both flags are true.
     */
    override operator fun invoke(scope: AnimatedContentTransitionScope<Scene<S>>): ContentTransform =
        if (isPop) {
            // A metadata value of any other type fails the safe cast and becomes null, so the
            // fallback lambda runs instead; in this branch both lambdas receive index.
            @Suppress("UNCHECKED_CAST")
            (entry.metadata[PredictivePopTransitionKey.toString()]
                as? AnimatedContentTransitionScope<Scene<S>>.(Int) -> ContentTransform?)
                ?.invoke(scope, index)
                ?: popTransitionSelector(scope, index)
        } else if (isPredictive) {
            @Suppress("UNCHECKED_CAST")
            (entry.metadata[PopTransitionKey.toString()]
                as? AnimatedContentTransitionScope<Scene<S>>.() -> ContentTransform?)
                ?.invoke(scope)
                ?: predictivePopTransition(scope)
        } else {
            @Suppress("UNCHECKED_CAST")
            (entry.metadata[TransitionKey.toString()]
                as? AnimatedContentTransitionScope<Scene<S>>.() -> ContentTransform?)
                ?.invoke(scope)
                ?: defaultTransition(scope)
        }
}
