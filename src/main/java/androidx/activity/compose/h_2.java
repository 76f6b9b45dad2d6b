/*
 * When the lifecycle starts, applies the stored enabled flag to the owner's field a through
 * setEnabled and to its field b through i. It then returns a k_2$a built from the scope and the
 * owner.
 */
package androidx.activity.compose;

import androidx.lifecycle.compose.LifecycleStartStopEffectScope;

import kotlin.jvm.functions.Function1;

public final class h_2 implements Function1 {
    public final n a;
    public final boolean b;

    public h_2(n owner, boolean enabled) {
        this.a = owner;
        this.b = enabled;
    }

    @Override
    public final Object invoke(Object obj) {
        LifecycleStartStopEffectScope scope = (LifecycleStartStopEffectScope) obj;
        n owner = this.a;
        owner.a.setEnabled(this.b);
        owner.b.i(this.b);
        return new k_2$a(scope, owner);
    }
}
