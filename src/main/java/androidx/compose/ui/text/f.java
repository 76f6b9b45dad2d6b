package androidx.compose.ui.text;

import androidx.compose.runtime.saveable.SaverScope;

import kotlin.jvm.functions.Function2;

/* Saver lambda for a TextRange or a SpanStyle, selected by the id in field a. */
public final class f implements Function2 {
    /**
     * 0 saves a TextRange; every other value saves a SpanStyle, so an unknown id never fails the
     * switch.
     */
    public final int a;

    public f(int id) {
        this.a = id;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int i = this.a;
        SaverScope saverScope = (SaverScope) first;
        switch (i) {
            case 0:
                return SaversKt.X(saverScope, (TextRange) second);
            default:
                return SaversKt.j(saverScope, (SpanStyle) second);
        }
    }
}
