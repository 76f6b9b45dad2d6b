/*
 * Capture-free Function1 with two branches. Id 0 passes a Placeable.PlacementScope to a
 * derived-width helper. Any other id passes a WindowInsetsHolder to a window insets padding
 * helper.
 */
package androidx.compose.foundation.layout;

import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class j0 implements Function1 {
    public final int a;

    public j0(int classId) {
        this.a = classId;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        switch (this.a) {
            case 0:
                return DerivedWidthModifierNode.d((Placeable.PlacementScope) argument);
            default:
                return WindowInsetsPadding_androidKt.b((WindowInsetsHolder) argument);
        }
    }
}
