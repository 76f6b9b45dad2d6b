/*
 * Composable Function2 bound to an overflow state and a three-argument content function. It
 * forwards both, plus the Composer and Integer flags, to a flow row overflow helper.
 */
package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;

public final class j1_2 implements Function2 {
    public final FlowLayoutOverflowState a;
    public final Function3 b;

    /**
     * The constructor takes the content first, but stores the state in a, which the call passes
     * first.
     */
    public j1_2(Function3 threeArgFunction, FlowLayoutOverflowState flowLayoutOverflowState) {
        this.a = flowLayoutOverflowState;
        this.b = threeArgFunction;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        return ((FlowRowOverflow.Companion) null).e(this.a, this.b, (Composer) first, (Integer) second);
    }
}
