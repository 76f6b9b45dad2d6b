package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;

import functions.ThreeArgFunction;
import functions.TwoArgFunction;

public final class j1_2 implements TwoArgFunction {
    public final FlowLayoutOverflowState a;
    public final ThreeArgFunction b;

    /**
     * The parameters arrive in reverse order of the fields. a holds the overflow state and b holds
     * the content.
     */
    public j1_2(ThreeArgFunction threeArgFunction, FlowLayoutOverflowState flowLayoutOverflowState) {
        this.a = flowLayoutOverflowState;
        this.b = threeArgFunction;
    }

    @Override // functions.TwoArgFunction
    public final Object invoke(Object first, Object second) {
        return ((FlowRowOverflow.Companion) null).e(this.a, this.b, (Composer) first, (Integer) second);
    }
}
