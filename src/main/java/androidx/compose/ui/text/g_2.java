package androidx.compose.ui.text;

import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.graphics.Shadow;

import kotlin.jvm.functions.Function2;

/* Saver lambda for a Shadow or TextLinkStyles, selected by the id in field a. */
public final class g_2 implements Function2 {
    /**
     * 0 saves a Shadow; any other value saves TextLinkStyles, so the switch has no failing
     * default.
     */
    public final int a;

    public g_2(int id) {
        this.a = id;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int i = this.a;
        SaverScope saverScope = (SaverScope) first;
        switch (i) {
            case 0:
                return SaversKt.v(saverScope, (Shadow) second);
            default:
                return SaversKt.s(saverScope, (TextLinkStyles) second);
        }
    }
}
