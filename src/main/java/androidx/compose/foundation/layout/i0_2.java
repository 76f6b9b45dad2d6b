package androidx.compose.foundation.layout;

import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.platform.InspectorInfo;

import kotlin.jvm.functions.Function1;

/**
 * Id 0 needs a captured Placeable. Any other id needs a captured Function1 and an
 * InspectorInfo argument.
 */
public final class i0_2 implements Function1 {
    public final int a;
    public final Object b;

    public i0_2(Object captured, int classId) {
        this.a = classId;
        this.b = captured;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        switch (this.a) {
            case 0:
                return DerivedHeightModifierNode.d((Placeable) this.b, (Placeable.PlacementScope) argument);
            default:
                return OffsetKt.b((Function1) this.b, (InspectorInfo) argument);
        }
    }
}
