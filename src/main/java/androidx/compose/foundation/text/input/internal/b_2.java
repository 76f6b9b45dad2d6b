/*
 * Casts its argument to Long and returns whatever the static d of the startInput helper class
 * yields for it.
 */
package androidx.compose.foundation.text.input.internal;

import kotlin.jvm.functions.Function1;

public final class b_2 implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return AndroidLegacyPlatformTextInputServiceAdapter$startInput$2$1$1.d((Long) obj);
    }
}
