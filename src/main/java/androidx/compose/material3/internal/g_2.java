/*
 * Defers placing a measured Placeable. The placeable and an x offset are stored at construction,
 * and once a placement scope is supplied, invoke hands all three to AccessibilityUtilKt.e.
 */
package androidx.compose.material3.internal;

import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class g_2 implements Function1 {
    public final Placeable a;
    public final int b;

    public g_2(int offsetX, Placeable placeable) {
        this.a = placeable;
        this.b = offsetX;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object scopeArg) {
        int offsetX = this.b;
        Placeable.PlacementScope scope = (Placeable.PlacementScope) scopeArg;
        return AccessibilityUtilKt.e(a, offsetX, scope);
    }
}
