/*
 * A one-argument callback chosen by kind: kind 0 passes the target State and a Density to
 * TabRowDefaults$tabIndicatorOffset$2.a, and any other kind passes the target
 * BottomAppBarScrollBehavior and a Float to AppBarKt.r.
 */
package androidx.compose.material3;

import androidx.compose.runtime.State;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function1;

public final class TabIndicatorAdapter implements Function1 {
    public final int kind;
    public final Object target;

    public TabIndicatorAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return TabRowDefaults$tabIndicatorOffset$2.a((State) this.target, (Density) arg);
            default:
                // The argument is cast to Float, so any other boxed number, such as a Double,
                // fails with ClassCastException.
                return AppBarKt.r((BottomAppBarScrollBehavior) this.target, (Float) arg);
        }
    }
}
