/*
 * Re-enters k_2.a with the captured boolean, action and flags, using the Composer it is given. The
 * lowest bit of the first flags is set before they pass through updateChangedFlags, while the
 * second flags go through unchanged.
 */
package androidx.activity.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class j_2 implements kotlin.jvm.functions.Function2 {
    public final boolean a;
    public final Function0 b;
    public final int c;
    public final int d;

    /**
     * Parameter order differs from field order: the first two ints become c and d, and the
     * trailing boolean becomes a.
     */
    public j_2(int flags, int extraFlags, Function0 action, boolean flag) {
        this.a = flag;
        this.b = action;
        this.c = flags;
        this.d = extraFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.c | 1);
        k_2.a(this.a, this.b, composer, updateChangedFlags, this.d);
        return Unit.INSTANCE;
    }
}
