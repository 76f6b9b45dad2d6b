/*
 * Holds two Function0 and two Function1 values. When invoked with one value, it forwards all four,
 * in field order a, b, c, d, plus that value to the companion's b method.
 */
package androidx.compose.material3.internal;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class l implements Function1 {
    public final Function1 a;
    public final Function0 b;
    public final Function0 c;
    public final Function1 d;

    /**
     * Parameters are reordered into fields: firstFunction goes to a, firstAction to b,
     * secondAction to c, and secondFunction to d.
     */
    public l(Function0 firstAction, Function1 firstFunction, Function1 secondFunction, Function0 secondAction) {
        this.a = firstFunction;
        this.b = firstAction;
        this.c = secondAction;
        this.d = secondFunction;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        Function0 secondAction = this.c;
        Function1 secondFunction = this.d;
        return ((AnchoredDraggableState.Companion) null).b(a, b, secondAction, secondFunction, value);
    }
}
