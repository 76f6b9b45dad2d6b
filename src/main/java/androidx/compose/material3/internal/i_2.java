package androidx.compose.material3.internal;

import androidx.compose.ui.layout.Placeable;

import functions.OneArgFunction;

public final class i_2 implements OneArgFunction {
    public final Placeable a;
    public final int b;

    public i_2(int bias, Placeable placeable) {
        this.a = placeable;
        this.b = bias;
    }

    /**
     * Defers to AccessibilityUtilKt.b with the captured placeable and bias once the placement
     * scope is supplied.
     */
    @Override // functions.OneArgFunction
    public final Object invoke(Object scopeArg) {
        int bias = this.b;
        Placeable.PlacementScope scope = (Placeable.PlacementScope) scopeArg;
        return AccessibilityUtilKt.b(a, bias, scope);
    }
}
