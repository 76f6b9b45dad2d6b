/*
 * Captures two ints and a Placeable, then on invoke passes them with the given placement scope to
 * InsetsPaddingModifierNode.c.
 */
package androidx.compose.foundation.layout;

import androidx.compose.ui.layout.Placeable;

public final class l1_2 implements kotlin.jvm.functions.Function1 {

    public final Placeable a;

    public final int b;

    public final int c;

    public l1_2(int first, int second, Placeable placeable) {
        this.a = placeable;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.b;
        int j = this.c;
        // The call order is b, the placeable, then c, which is not the order the constructor takes
        // them.
        return InsetsPaddingModifierNode.c(i, this.a, j, (Placeable.PlacementScope) obj);
    }
}
