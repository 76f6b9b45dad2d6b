/*
 * Holds an overflow state, a three-argument content function and an id, and runs as a composable
 * Function2. Id 0 forwards all four values to the contextual flow row overflow helper, and any
 * other id sends them to the flow row overflow helper.
 */
package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;

public final class c0_2 implements Function2 {
    public final int a;
    public final FlowLayoutOverflowState b;
    public final Function3 c;

    public c0_2(FlowLayoutOverflowState state, Function3 content, int classId) {
        this.a = classId;
        this.b = state;
        this.c = content;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        int i = this.a;
        // Both arguments are cast before the switch, so a bad type fails ahead of the branch
        // choice.
        Composer $composer = (Composer) first;
        int $changed = (Integer) second;
        switch (i) {
            case 0:
                return ((ContextualFlowRowOverflow.Companion) null).f(this.b, this.c, $composer, $changed);
            default:
                return ((FlowRowOverflow.Companion) null).b(this.b, this.c, $composer, $changed);
        }
    }
}
