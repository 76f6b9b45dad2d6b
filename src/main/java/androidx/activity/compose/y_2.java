/*
 * When the lifecycle starts, passes the stored enabled flag to the handler's f. It then returns a
 * b0_2 built from the effect scope and that same handler.
 */
package androidx.activity.compose;

import androidx.lifecycle.compose.LifecycleStartStopEffectScope;

import kotlin.jvm.functions.Function1;

public final class y_2 implements Function1 {
    public final ComposePredictiveBackHandler a;
    public final boolean b;

    public y_2(ComposePredictiveBackHandler composePredictiveBackHandler, boolean enabled) {
        this.a = composePredictiveBackHandler;
        this.b = enabled;
    }

    @Override
    public final Object invoke(Object obj) {
        LifecycleStartStopEffectScope scope = (LifecycleStartStopEffectScope) obj;
        ComposePredictiveBackHandler composePredictiveBackHandler = this.a;
        composePredictiveBackHandler.f(this.b);
        return new b0_2(scope, composePredictiveBackHandler);
    }
}
