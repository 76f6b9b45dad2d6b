package androidx.compose.ui.text;

import androidx.compose.runtime.saveable.SaverScope;

import functions.TwoArgFunction;

/* Saver lambda for an annotated string range. */
public final class o implements TwoArgFunction {
    /**
     * Holds no state; every call saves one AnnotatedString range.
     */
    public o() {
    }

    @Override
    public final Object invoke(Object first, Object second) {
        return SaversKt.Q((SaverScope) first, (AnnotatedString.Range) second);
    }
}
