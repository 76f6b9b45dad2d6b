package androidx.compose.foundation.layout;

import androidx.compose.runtime.MutableIntState;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import androidx.core.math.MathUtils;

/**
 * A one-argument function over one captured value. Any id but 0 to 2 writes a clamped integer.
 * Ids 0 to 2 were the libraries' own lambdas, which the real artifacts hold.
 */
public final class ClampedIntStateFunction implements Function1 {
    public final int a;
    public final Object b;

    public ClampedIntStateFunction(Object captured, int classId) {
        this.a = classId;
        this.b = captured;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        switch (this.a) {
            case 0:
            case 1:
            case 2:
                throw new kotlin.NoWhenBranchMatchedException();
            default:
                ((MutableIntState) this.b).setIntValue(MathUtils.clamp((Integer) argument, 0, 100000));
                return Unit.INSTANCE;
        }
    }
}
