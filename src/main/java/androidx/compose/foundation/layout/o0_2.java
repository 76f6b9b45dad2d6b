/*
 * Stores a flow-layout overflow state and a three-argument content function. On invoke it passes
 * both, with the composer and the unboxed Integer flags, to FlowColumnOverflow.Companion.a and
 * returns its result.
 */
package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class o0_2 implements Function2 {

    public final FlowLayoutOverflowState a;

    public final kotlin.jvm.functions.Function3 b;

    /**
     * Content comes first as an argument but is stored in field b, and the state goes into a.
     */
    public o0_2(kotlin.jvm.functions.Function3 content, FlowLayoutOverflowState flowLayoutOverflowState) {
        this.a = flowLayoutOverflowState;
        this.b = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        return ((FlowColumnOverflow.Companion) null).a(this.a, this.b, composer, intValue);
    }
}
