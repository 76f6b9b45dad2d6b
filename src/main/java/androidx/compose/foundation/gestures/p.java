package androidx.compose.foundation.gestures;

import androidx.compose.animation.core.AnimationVector4D;

import functions.OneArgFunction;

public final class p implements OneArgFunction {
    @Override // functions.OneArgFunction
    public final Object invoke(Object argument) {
        // Forwards to AnimationDataConverter. The argument must be an AnimationVector4D.
        return AnimationDataConverter.a((AnimationVector4D) argument);
    }
}
