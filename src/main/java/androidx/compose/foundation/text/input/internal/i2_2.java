/*
 * Lets one Function0 serve either a drag-and-drop target or a graphics-layer target, returning
 * that target's result unchanged.
 */
package androidx.compose.foundation.text.input.internal;

import androidx.compose.material3.AppBarKt;
import androidx.compose.ui.draganddrop.DragAndDropEvent;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * Kind a picks the target; both branches receive the same Function0 b.
 */
public final class i2_2 implements Function1 {

    public final Function0 b;
    public final int a;

    public i2_2(int i, Function0 p1) {
        this.a = i;
        this.b = p1;
    }

    @Override
    public final Object invoke(Object p) {
        // Any kind other than 0 takes the default branch, so the argument must then be a
        // GraphicsLayerScope or the cast throws.
        switch (this.a) {
            case 0:
                return TextFieldDragAndDropNode_androidKt.a(this.b, (DragAndDropEvent) p);
            default:
                return AppBarKt.g(this.b, (GraphicsLayerScope) p);
        }
    }
}
