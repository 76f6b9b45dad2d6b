/*
 * Holds two captured objects and an id. Id 0 treats them as a SubcomposeMeasureScope and a
 * FlowMeasureLazyPolicy, and is called with an Integer and a FlowLineInfo. Any other id treats
 * them as an overflow state and a content function, and is called with a Composer and change
 * flags.
 */
package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.layout.SubcomposeMeasureScope;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;

public final class e1_2 implements Function2 {
    public final int a;
    public final Object b;
    public final Object c;

    public e1_2(int classId, Object firstCaptured, Object secondCaptured) {
        this.a = classId;
        this.b = firstCaptured;
        this.c = secondCaptured;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.a) {
            case 0:
                return FlowMeasureLazyPolicy.c((SubcomposeMeasureScope) this.b, (FlowMeasureLazyPolicy) this.c, (Integer) first, (FlowLineInfo) second);
            default:
                return ((ContextualFlowColumnOverflow.Companion) null).e((FlowLayoutOverflowState) this.b, (Function3) this.c, (Composer) first, (Integer) second);
        }
    }
}
