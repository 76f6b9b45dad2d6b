/*
 * A no-argument thunk whose kind picks the call: kind 0 passes the target
 * TextFieldSelectionManager to TextFieldSelectionManager$showSelectionToolbarViaTextToolbar$1.j,
 * and any other kind passes the target OffsetProvider to AndroidSelectionHandles_androidKt.i.
 */
package androidx.compose.foundation.text.selection;

import kotlin.jvm.functions.Function0;

public final class SelectionProviderThunk implements Function0 {
    public final int kind;
    public final Object target;

    public SelectionProviderThunk(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return TextFieldSelectionManager$showSelectionToolbarViaTextToolbar$1.j((TextFieldSelectionManager)this.target);
            default:
                return AndroidSelectionHandles_androidKt.i((OffsetProvider)this.target);
        }
    }
}
