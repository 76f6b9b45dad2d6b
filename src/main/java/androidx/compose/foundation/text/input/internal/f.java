/*
 * Casts its argument to Long and returns whatever the static d of the session helper class yields
 * for it.
 */
package androidx.compose.foundation.text.input.internal;

import kotlin.jvm.functions.Function1;

public final class f implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return AndroidTextInputSession_androidKt$platformSpecificTextInputSession$3$2$1.d((Long) obj);
    }
}
