/*
 * A no-argument thunk keyed by kind: kind 0 forwards the target TextFieldSelectionManager to
 * TextFieldSelectionManager$showSelectionToolbarViaTextToolbar$1.h, and every other kind forwards
 * the target State to SelectionMagnifierKt.c, returning whatever either produces.
 */
package androidx.compose.foundation.text.selection;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

public final class SelectionSupplier implements Function0 {
    public final int kind;
    /**
     * Cast only inside invoke, so a target of the wrong type for its kind is not caught at
     * construction.
     */
    public final Object target;

    public SelectionSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return TextFieldSelectionManager$showSelectionToolbarViaTextToolbar$1.h(
                        (TextFieldSelectionManager)this.target);
            default:
                return SelectionMagnifierKt.c((State)this.target);
        }
    }
}
