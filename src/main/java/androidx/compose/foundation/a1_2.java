/*
 * A Function1 that casts its argument to Long and returns MagnifierNode$onAttach$1.d of it. A
 * non-Long argument throws ClassCastException.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function1;

public final class a1_2 implements Function1 {
    @Override
    public final Object invoke(Object element) {
        return MagnifierNode$onAttach$1.d((Long) element);
    }
}
