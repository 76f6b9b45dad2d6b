/*
 * A Function2 that Compose calls with a Composer and a changed-flags Integer, forwarding both,
 * together with captured state, to one of two static entry points. The constructor used decides
 * which entry point runs.
 */
package androidx.compose.animation.core;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaNImpl;

import kotlin.jvm.functions.Function2;

/** Two-argument function whose body is chosen by {@link #a}. */
public final class h0_2 implements Function2 {
    /**
     * Kind fixed by the constructor: 0 from the Transition constructor, 1 from the array
     * constructor. Invoke checks only for 0, so any other value takes the second branch.
     */
    public final int a;
    public final Object c;
    public final Object d;
    public final int b;

    public h0_2(Transition transition, Object obj, int i) {
        this.a = 0;
        this.c = transition;
        this.d = obj;
        this.b = i;
    }

    public h0_2(Object[] objArr, int i, ComposableLambdaNImpl composableLambdaNImpl) {
        this.a = 1;
        this.c = objArr;
        this.b = i;
        this.d = composableLambdaNImpl;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        int i = a;
        Object target = this.c;
        if (i == 0) {
            return Transition.a(
                    (Transition) target,
                    this.d,
                    this.b,
                    (Composer) composerArg,
                    ((Integer) changed).intValue());
        }
        // Second-branch path: c is the argument array and d the lambda, as the array constructor
        // stores them. A mismatched kind would throw ClassCastException on these casts.
        Object[] objArr = (Object[]) target;
        ComposableLambdaNImpl composableLambdaNImpl = (ComposableLambdaNImpl) this.d;
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) changed).intValue();
        return ComposableLambdaNImpl.a(objArr, this.b, composableLambdaNImpl, composer, intValue);
    }
}
