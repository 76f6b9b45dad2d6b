package androidx.compose.foundation.gestures;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.animation.core.DecayAnimationSpec;

import functions.OneArgFunction;
import functions.ZeroArgAction;

public final class FlingAnimationInvoker implements OneArgFunction {
  public final OneArgFunction deltaHandler;
  public final ZeroArgAction scrollProvider;
  public final AnimationSpec animationSpec;
  public final DecayAnimationSpec decaySpec;
  public final OneArgFunction onEnd;

  /**
   * The constructor takes the specs first, but the invocation passes the handler, the provider,
   * the specs, onEnd, and then the argument, in that order.
   */
  public FlingAnimationInvoker(
      AnimationSpec animationSpec,
      DecayAnimationSpec decaySpec,
      OneArgFunction deltaHandler,
      ZeroArgAction scrollProvider,
      OneArgFunction onEnd) {
    this.deltaHandler = deltaHandler;
    this.scrollProvider = scrollProvider;
    this.animationSpec = animationSpec;
    this.decaySpec = decaySpec;
    this.onEnd = onEnd;
  }

  @Override
  public Object invoke(Object obj) {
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
