package androidx.compose.animation.core;

import androidx.compose.foundation.gestures.AnchoredDraggableKt;
import androidx.compose.foundation.lazy.grid.LazyGridMeasureKt;
import androidx.compose.foundation.text.TextFieldKeyInput;
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.unit.DpOffset;

import kotlin.jvm.functions.Function1;

import values.ContentValueHelper;

/** One-argument function whose body is chosen by {@link #a}. */
public final class w0 implements Function1 {
    public final int a;

    /**
     * kind selects the branch; kinds 0 to 5 have their own branches and any other value returns
     * Unit.
     */
    public w0(int kind) {
        this.a = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        int i = a;
        if (i == 0) return VectorConvertersKt.g((DpOffset) arg);
        if (i == 1) return AnchoredDraggableKt.e(arg);
        if (i == 2) return LazyGridMeasureKt.c((Placeable.PlacementScope) arg);
        if (i == 3) return TextFieldKeyInput.c((TextFieldPreparedSelection) arg);
        if (i == 4) return ContentValueHelper.apply(arg);
        // ':' directly follows '9', so the test accepts exactly '0' to '9', e.g. '7' gives true
        // and ':' gives false.
        if (i == 5) {
            char charValue = ((Character) arg).charValue();
            return Boolean.valueOf('0' <= charValue && charValue < ':');
        }
        ((Boolean) arg).booleanValue();
        // Other kinds need a non-null Boolean argument, or the unboxing above throws.
        return kotlin.Unit.INSTANCE;
    }
}
