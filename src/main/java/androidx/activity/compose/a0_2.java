/*
 * Re-enters the composable d0_2.a with the boolean, function and flag bits captured at
 * construction, passing on the Composer it is given. The Integer argument is unboxed but not used.
 */
package androidx.activity.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class a0_2 implements Function2 {
    public final boolean a;
    public final Function2 b;
    public final int c;

    public a0_2(boolean flag, Function2 function, int flags) {
        this.a = flag;
        this.b = function;
        this.c = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Sets the lowest bit of the stored flags before passing them through updateChangedFlags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.c | 1);
        d0_2.a(this.a, this.b, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
