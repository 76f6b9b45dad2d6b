/*
 * Casts its two arguments to SaverScope and AnnotatedString.Range and returns what SaversKt.Q
 * yields for them.
 */
package androidx.compose.ui.text;

import androidx.compose.runtime.saveable.SaverScope;

import kotlin.jvm.functions.Function2;

/* Saver lambda for an annotated string range. */
public final class o implements Function2 {
    public o() {
    }

    @Override
    public final Object invoke(Object first, Object second) {
        return SaversKt.Q((SaverScope) first, (AnnotatedString.Range) second);
    }
}
