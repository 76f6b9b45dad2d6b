/*
 * Plays a dismiss animation on a caller-supplied float Animatable, then runs a callback.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween

suspend fun dismissPatternPicker(
    transition: Animatable<Float, AnimationVector1D>,
    afterDismiss: () -> Unit
) {
    // animateTo suspends until the 220 ms tween reaches 0, so afterDismiss runs only after the
    // animation finishes; a cancelled animation throws and skips it.
    transition.animateTo(0f, tween(220, easing = FastOutLinearInEasing))
    afterDismiss()
}
