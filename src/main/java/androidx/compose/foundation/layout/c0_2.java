package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;

import functions.ThreeArgFunction;
import functions.TwoArgFunction;

public final class c0_2 implements TwoArgFunction {
    public final int a;
    public final FlowLayoutOverflowState b;
    public final ThreeArgFunction c;

    public c0_2(FlowLayoutOverflowState state, ThreeArgFunction content, int classId) {
        this.a = classId;
        this.b = state;
        this.c = content;
    }

    @Override // functions.TwoArgFunction
    public final Object invoke(Object first, Object second) {
        int i = this.a;
        Composer $composer = (Composer) first;
        int $changed = (Integer) second;
        // Both branches receive the same state, content, composer and changed flags. They differ
        // only in which overflow companion is called: contextual row for id 0, plain row
        // otherwise.
        switch (i) {
            case 0:
                return ((ContextualFlowRowOverflow.Companion) null).f(this.b, this.c, $composer, $changed);
            default:
                return ((FlowRowOverflow.Companion) null).b(this.b, this.c, $composer, $changed);
        }
    }
}
