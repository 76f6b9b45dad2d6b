package androidx.compose.foundation.text.input.internal;

import androidx.compose.material3.AppBarKt;
import androidx.compose.ui.draganddrop.DragAndDropEvent;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import functions.OneArgFunction;
import functions.ZeroArgAction;

/**
 * Kind a picks the target; both branches receive the same ZeroArgAction b.
 */
public final class i2_2 implements OneArgFunction {

    public final ZeroArgAction b;
    public final int a;

    public i2_2(int i, ZeroArgAction p1) {
        this.a = i;
        this.b = p1;
    }

    @Override
    public final Object invoke(Object p) {
        switch (this.a) {
            case 0:
                return TextFieldDragAndDropNode_androidKt.a(this.b, (DragAndDropEvent) p);
            // Every kind except 0 lands here, and the argument must be a GraphicsLayerScope.
            default:
                return AppBarKt.g(this.b, (GraphicsLayerScope) p);
        }
    }
}
