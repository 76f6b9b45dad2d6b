package androidx.compose.foundation.gestures;

import functions.OneArgFunction;

public final class LongMapperFunction implements OneArgFunction {
  @Override
  public Object invoke(Object obj) {
    // The argument must be a Long, or the cast throws.
    return MouseWheelScrollingLogic$busyReceive$2$job$1.d((Long) obj);
  }
}
