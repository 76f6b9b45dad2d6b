/*
 * Adapts three save functions to a single Function2 shape. The id fixed at construction selects
 * which function receives the SaverScope and the value, and the value is cast to the type that
 * branch expects.
 */
package androidx.compose.material3.internal;

import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.Savers_androidKt;
import androidx.compose.ui.text.style.Hyphens;
import androidx.compose.ui.text.style.TextMotion;

import kotlin.jvm.functions.Function2;

public final class k_2 implements Function2 {
    public final int a;

    public k_2(int id) {
        a = id;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        int id = this.a;
        // The first argument is cast before the switch, so every branch requires a SaverScope.
        SaverScope saverScope = (SaverScope) first;
        // Every id other than 0 and 1, not just 2, takes the TextMotion branch.
        switch (id) {
            case 0:
                return ((AnchoredDraggableState.Companion) null).a(saverScope, (AnchoredDraggableState) second);
            case 1:
                return SaversKt.c(saverScope, (Hyphens) second);
            default:
                return Savers_androidKt.e(saverScope, (TextMotion) second);
        }
    }
}
