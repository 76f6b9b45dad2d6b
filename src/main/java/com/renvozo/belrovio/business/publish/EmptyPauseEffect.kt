/*
 * Pause-or-dispose effect result that does nothing when paused or disposed.
 */
package com.renvozo.belrovio.business.publish

private class EmptyPauseEffect : androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult {
  override fun runPauseOrOnDisposeEffect() = Unit
}
