/*
 * One-argument Kotlin function that captures five values at construction: an animation spec, a
 * decay spec, a delta handler, a Function0 provider and an end callback. When invoked, it passes
 * all five plus its own argument to an AnchoredDraggableState companion routine and returns that
 * routine's result.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.animation.core.DecayAnimationSpec;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class FlingAnimationInvoker implements Function1 {
  public final Function1 deltaHandler;
  public final Function0 scrollProvider;
  public final AnimationSpec animationSpec;
  public final DecayAnimationSpec decaySpec;
  public final Function1 onEnd;

  /**
   * Constructor parameter order is animation spec, decay spec, delta handler, provider, end
   * callback, which differs from the order invoke forwards them, so callers must follow this
   * signature.
   */
  public FlingAnimationInvoker(
      AnimationSpec animationSpec,
      DecayAnimationSpec decaySpec,
      Function1 deltaHandler,
      Function0 scrollProvider,
      Function1 onEnd) {
    this.deltaHandler = deltaHandler;
    this.scrollProvider = scrollProvider;
    this.animationSpec = animationSpec;
    this.decaySpec = decaySpec;
    this.onEnd = onEnd;
  }

  @Override
  public Object invoke(Object obj) {
    // Forwarding order is delta handler, provider, animation spec, decay spec, end callback, then
    // the invoke argument last.
    return ((AnchoredDraggableState.Companion) null)
        .h(
            this.deltaHandler,
            scrollProvider,
            this.animationSpec,
            this.decaySpec,
            this.onEnd,
            obj);
  }
}
