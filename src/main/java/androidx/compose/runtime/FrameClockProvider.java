/*
 * Zero-argument function whose every call returns the result of
 * ActualAndroid_androidKt__MonotonicFrameClock_androidKt.a.
 */
package androidx.compose.runtime;

import kotlin.jvm.functions.Function0;

public final class FrameClockProvider implements Function0 {
    @Override
    public final Object invoke() {
        return ActualAndroid_androidKt__MonotonicFrameClock_androidKt.a();
    }
}
