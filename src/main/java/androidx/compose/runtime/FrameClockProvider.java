package androidx.compose.runtime;

import ud.ZeroArgAction;

/**
 * Each invoke delegates again; nothing here caches the returned clock.
 */
public final class FrameClockProvider implements ZeroArgAction {
    @Override
    public final Object invoke() {
        return ActualAndroid_androidKt__MonotonicFrameClock_androidKt.a();
    }
}
