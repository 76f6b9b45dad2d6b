/*
 * Function object that forwards a placement scope to the box measure policy's placement routine.
 */
package androidx.compose.foundation.layout;

import androidx.compose.ui.layout.Placeable;

public final class m_2 implements kotlin.jvm.functions.Function1 {
    @Override
    public final Object invoke(Object obj) {
        return BoxMeasurePolicy.a((Placeable.PlacementScope) obj);
    }
}
