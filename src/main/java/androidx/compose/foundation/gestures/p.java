/*
 * Capture-free Function1 that casts its argument to AnimationVector4D, hands it to the converter
 * and returns what that gives back.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.animation.core.AnimationVector4D;

import kotlin.jvm.functions.Function1;

public final class p implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        return AnimationDataConverter.a((AnimationVector4D) argument);
    }
}
