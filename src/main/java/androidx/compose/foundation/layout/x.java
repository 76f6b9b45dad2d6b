/*
 * Stores an overflow state and three-argument content. On invoke it passes them with the composer
 * and unboxed Integer flags to ContextualFlowColumnOverflow.Companion.b and returns its result.
 */
package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class x implements Function2 {

    public final FlowLayoutOverflowState a;

    public final kotlin.jvm.functions.Function3 b;

    /**
     * Content comes first but is stored in b.
     */
    public x(kotlin.jvm.functions.Function3 content, FlowLayoutOverflowState state) {
        this.a = state;
        this.b = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        return ((ContextualFlowColumnOverflow.Companion) null).b(this.a, this.b, composer, intValue);
    }
}
