package androidx.compose.foundation.layout;

import androidx.compose.ui.layout.Placeable;

import functions.OneArgFunction;

/**
 * Id 0 forwards a placement scope. Any other id expects a WindowInsetsHolder.
 */
public final class j0 implements OneArgFunction {
    public final int a;

    public j0(int classId) {
        this.a = classId;
    }

    @Override // functions.OneArgFunction
    public final Object invoke(Object argument) {
        switch (this.a) {
            case 0:
                return DerivedWidthModifierNode.d((Placeable.PlacementScope) argument);
            default:
                return WindowInsetsPadding_androidKt.b((WindowInsetsHolder) argument);
        }
    }
}
