/*
 * Captures one horizontal alignment and an id. Id 0 takes an Integer and a LayoutDirection for an
 * absolute arrangement helper. Any other id takes an IntSize and a LayoutDirection for a
 * wrap-content helper.
 */
package androidx.compose.foundation.layout;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.unit.IntSize;
import androidx.compose.ui.unit.LayoutDirection;

import kotlin.jvm.functions.Function2;

public final class h_2 implements Function2 {
    public final int a;
    public final Alignment.Horizontal b;

    public h_2(Alignment.Horizontal horizontal, int classId) {
        this.a = classId;
        this.b = horizontal;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.a) {
            case 0:
                // The Integer is unboxed here, so a null first argument throws
                // NullPointerException.
                int i = (Integer) first;
                LayoutDirection layoutDirection = (LayoutDirection) second;
                return Arrangement.Absolute.c(this.b, i, layoutDirection);
            default:
                IntSize size = (IntSize) first;
                LayoutDirection layoutDirection2 = (LayoutDirection) second;
                return ((WrapContentElement.Companion) null).a(this.b, size, layoutDirection2);
        }
    }
}
