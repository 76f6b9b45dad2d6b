/*
 * Captures a measure scope, raw constraints and two padding amounts, so the grid measure-policy
 * helper can later be called as a three-argument function that supplies two ints and a Function1.
 */
package androidx.compose.foundation.lazy.grid;

import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class LazyGridMeasureLambda implements Function3 {
    public final LazyLayoutMeasureScope measureScope;
    /**
     * Held as a raw long and forwarded unchanged.
     */
    public final long constraints;
    public final int horizontalPadding;
    public final int verticalPadding;

    public LazyGridMeasureLambda(LazyLayoutMeasureScope measureScope, long constraints, int horizontalPadding, int verticalPadding) {
        this.measureScope = measureScope;
        this.constraints = constraints;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // first and second must be non-null Integers and third a Function1, or the casts and
        // unboxing throw.
        return LazyGridKt$rememberLazyGridMeasurePolicy$1$1.b(this.measureScope, this.constraints, this.horizontalPadding, this.verticalPadding, ((Integer) first).intValue(), ((Integer) second).intValue(), (Function1) third);
    }
}
