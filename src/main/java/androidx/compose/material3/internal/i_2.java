/*
 * Defers placing a measured Placeable. The placeable and an int bias are stored at construction,
 * and once a placement scope is supplied, invoke passes all three to AccessibilityUtilKt.b.
 */
package androidx.compose.material3.internal;

import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class i_2 implements Function1 {
    public final Placeable a;
    public final int b;

    public i_2(int bias, Placeable placeable) {
        this.a = placeable;
        this.b = bias;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object scopeArg) {
        int bias = this.b;
        Placeable.PlacementScope scope = (Placeable.PlacementScope) scopeArg;
        return AccessibilityUtilKt.b(a, bias, scope);
    }
}
