/*
 * A placement callback that passes the stored x, the placeable and the stored y to ScrollNode.c,
 * along with the PlacementScope it is invoked on.
 */
package androidx.compose.foundation;

import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class k1_2 implements Function1 {
    public final Placeable a;

    public final int b;

    public final int c;

    /**
     * The constructor takes (x, y, placeable), but the call passes them as (x, placeable, y).
     */
    public k1_2(int x, int y, Placeable placeable) {
        this.a = placeable;
        this.b = x;
        this.c = y;
    }

    @Override
    public final Object invoke(Object element) {
        int i = this.c;
        return ScrollNode.c(
                this.b,
                this.a,
                i,
                (Placeable.PlacementScope) element);
    }
}
