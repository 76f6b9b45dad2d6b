package androidx.compose.foundation.gestures;

import functions.OneArgFunction;

public final class o implements OneArgFunction {
    @Override // functions.OneArgFunction
    public final Object invoke(Object argument) {
        // Forwards to AnimationDataConverter. The argument must be an AnimationData.
        return AnimationDataConverter.b((AnimationData) argument);
    }
}
