/*
 * Registers a result launcher when the disposable effect starts. It binds the stored key and
 * contract in the ResultRegistry, keeps the launcher in the holder, and returns a d_2 built on
 * that holder as the effect's disposal result.
 */
package androidx.activity.compose;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.State;

import contract.ResultContract;

import kotlin.jvm.functions.Function1;

import result.ResultLauncher;
import result.ResultRegistry;

public final class b_2 implements Function1 {
    public final a_2 a;
    public final ResultRegistry b;
    public final String c;
    public final ResultContract d;
    public final State e;

    public b_2(a_2 holder, ResultRegistry registry, String str, ResultContract contract, State state) {
        this.a = holder;
        this.b = registry;
        this.c = str;
        this.d = contract;
        this.e = state;
    }

    @Override
    public final Object invoke(Object obj) {
        DisposableEffectScope scope = (DisposableEffectScope) obj;
        // The callback reads the State each time a result arrives, so a newer function stored in
        // it is used without registering again.
        c_2 latestCallback = new c_2(this.e);
        ResultLauncher launcher = this.b.register(this.c, this.d, latestCallback);
        a_2 holder = this.a;
        holder.a = launcher;
        return new d_2(holder);
    }
}
