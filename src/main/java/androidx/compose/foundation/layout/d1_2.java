package androidx.compose.foundation.layout;

import androidx.compose.ui.layout.Placeable;

import functions.OneArgFunction;

public final class d1_2 implements OneArgFunction {
    @Override // functions.OneArgFunction
    public final Object invoke(Object argument) {
        // A stateless placement callback. It captures nothing, so one instance can be shared.
        return FlowMeasureLazyPolicy.e((Placeable.PlacementScope) argument);
    }
}
