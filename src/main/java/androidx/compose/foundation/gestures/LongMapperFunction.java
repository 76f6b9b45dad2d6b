/*
 * Casts its argument to Long and passes it to MouseWheelScrollingLogic's static helper d.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class LongMapperFunction implements Function1 {
  @Override
  public Object invoke(Object obj) {
    return MouseWheelScrollingLogic$busyReceive$2$job$1.d((Long) obj);
  }
}
