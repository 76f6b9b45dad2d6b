/*
 * One Function1 class serving two callbacks, chosen by kind: kind 0 pairs the target list with the
 * placement scope passed in and forwards both to SimpleLayoutKt$SimpleLayout$1$1.a, while any
 * other kind hands the target drag observer and the pointer change to SelectionGesturesKt.b.
 */
package androidx.compose.foundation.text.selection;

import androidx.compose.foundation.text.TextDragObserver;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.layout.Placeable;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class SelectionFunctionAdapter implements Function1 {
    public final int kind;
    /**
     * Must be an ArrayList for kind 0 and a TextDragObserver otherwise; a mismatch surfaces as a
     * ClassCastException only when invoke runs, not at construction.
     */
    public final Object target;

    public SelectionFunctionAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return SimpleLayoutKt$SimpleLayout$1$1.a(
                        (ArrayList)this.target, (Placeable.PlacementScope) arg);
            default:
                return SelectionGesturesKt.b(
                        (TextDragObserver)this.target, (PointerInputChange) arg);
        }
    }
}
