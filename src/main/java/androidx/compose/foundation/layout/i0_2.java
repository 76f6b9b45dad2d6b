package androidx.compose.foundation.layout;

import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.platform.InspectorInfo;

import functions.OneArgFunction;

/**
 * Id 0 needs a captured Placeable. Any other id needs a captured OneArgFunction and an
 * InspectorInfo argument.
 */
public final class i0_2 implements OneArgFunction {
    public final int a;
    public final Object b;

    public i0_2(Object captured, int classId) {
        this.a = classId;
        this.b = captured;
    }

    @Override // functions.OneArgFunction
    public final Object invoke(Object argument) {
        switch (this.a) {
            case 0:
                return DerivedHeightModifierNode.d((Placeable) this.b, (Placeable.PlacementScope) argument);
            default:
                return OffsetKt.b((OneArgFunction) this.b, (InspectorInfo) argument);
        }
    }
}
