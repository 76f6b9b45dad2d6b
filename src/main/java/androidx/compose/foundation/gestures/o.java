/*
 * Capture-free Function1 that casts its argument to AnimationData and returns the converter's
 * result.
 */
package androidx.compose.foundation.gestures;

import kotlin.jvm.functions.Function1;

public final class o implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        return AnimationDataConverter.b((AnimationData) argument);
    }
}
