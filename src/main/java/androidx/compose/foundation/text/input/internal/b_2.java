package androidx.compose.foundation.text.input.internal;

import functions.OneArgFunction;

/**
 * Stateless adapter; the argument must be a Long or the cast throws.
 */
public final class b_2 implements OneArgFunction {
    @Override
    public final Object invoke(Object obj) {
        return AndroidLegacyPlatformTextInputServiceAdapter$startInput$2$1$1.d((Long) obj);
    }
}
