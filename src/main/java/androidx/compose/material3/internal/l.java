package androidx.compose.material3.internal;

import functions.OneArgFunction;
import functions.ZeroArgAction;

public final class l implements OneArgFunction {
    public final OneArgFunction a;
    public final ZeroArgAction b;
    public final ZeroArgAction c;
    public final OneArgFunction d;

    /**
     * Constructor order differs from field order: firstAction is stored in b and firstFunction in
     * a.
     */
    public l(ZeroArgAction firstAction, OneArgFunction firstFunction, OneArgFunction secondFunction, ZeroArgAction secondAction) {
        this.a = firstFunction;
        this.b = firstAction;
        this.c = secondAction;
        this.d = secondFunction;
    }

    @Override // functions.OneArgFunction
    public final Object invoke(Object value) {
        // Fields reach the call in declaration order a, b, c, d, followed by the value.
        ZeroArgAction secondAction = this.c;
        OneArgFunction secondFunction = this.d;
        return ((AnchoredDraggableState.Companion) null).b(a, b, secondAction, secondFunction, value);
    }
}
