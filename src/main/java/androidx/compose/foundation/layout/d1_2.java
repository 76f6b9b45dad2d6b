/*
 * Capture-free Function1 that casts its argument to a Placeable.PlacementScope and forwards it to
 * the lazy flow measure policy's static helper.
 */
package androidx.compose.foundation.layout;

import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class d1_2 implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        return FlowMeasureLazyPolicy.e((Placeable.PlacementScope) argument);
    }
}
