/*
 * Adapts two one-argument callbacks to Function1. Id 0 pairs a captured
 * WindowInsetsNestedScrollConnection with an Animatable argument. Any other id pairs a captured
 * InsetsConsumingModifierNode with a TraversableNode. Each branch casts, forwards to a static
 * helper and returns its result.
 */
package androidx.compose.foundation.layout;

import androidx.compose.animation.core.Animatable;
import androidx.compose.ui.node.TraversableNode;

import kotlin.jvm.functions.Function1;

public final class b3_2 implements Function1 {
    public final int a;
    public final Object b;

    public b3_2(Object captured, int classId) {
        this.a = classId;
        this.b = captured;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        switch (this.a) {
            case 0:
                return WindowInsetsNestedScrollConnection$fling$3$1.d((WindowInsetsNestedScrollConnection) this.b, (Animatable) argument);
            default:
                return InsetsConsumingModifierNode.a((InsetsConsumingModifierNode) this.b, (TraversableNode) argument);
        }
    }
}
