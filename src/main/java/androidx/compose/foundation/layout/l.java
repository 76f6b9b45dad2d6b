/*
 * Function object that passes a placement scope to the empty box measure policy's placement
 * routine and returns its result.
 */
package androidx.compose.foundation.layout;

import androidx.compose.ui.layout.Placeable;

public final class l implements kotlin.jvm.functions.Function1 {
    @Override
    public final Object invoke(Object obj) {
        return BoxKt$EmptyBoxMeasurePolicy$1.a((Placeable.PlacementScope) obj);
    }
}
