package androidx.compose.foundation.layout;

import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.node.TraversableNode;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import androidx.core.math.MathUtils;

/**
 * A one-argument function over one captured value. Ids 0 to 2 forward to their targets, and any
 * other id writes a clamped integer.
 */
public final class e0_2 implements Function1 {
    public final int a;
    public final Object b;

    public e0_2(Object captured, int classId) {
        this.a = classId;
        this.b = captured;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        switch (this.a) {
            case 0:
                return ((ContextualFlowRowOverflow.Companion) null).a((Function3) this.b, (FlowLayoutOverflowState) argument);
            case 1:
                return InsetsConsumingModifierNode.b((InsetsConsumingModifierNode) this.b, (TraversableNode) argument);
            case 2:
                return BasicTextContextMenuProviderKt.b((MutableState) this.b, (LayoutCoordinates) argument);
            default:
                ((MutableIntState) this.b).setIntValue(MathUtils.clamp((Integer) argument, 0, 100000));
                return Unit.INSTANCE;
        }
    }
}
