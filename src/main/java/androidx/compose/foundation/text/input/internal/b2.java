package androidx.compose.foundation.text.input.internal;

import androidx.compose.material3.NavigationRailKt;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.text.AnnotatedString;

import functions.OneArgFunction;
import functions.ZeroArgAction;

/**
 * Kind a picks the target; b and c are passed through unchanged.
 */
public final class b2 implements OneArgFunction {
    public final int a;
    public final boolean b;
    public final Object c;

    public b2(int i, Object p1, boolean p2) {
        this.a = i;
        this.b = p2;
        this.c = p1;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.a) {
            case 0:
                return TextFieldDecoratorModifierNode.l(this.b, (TextFieldDecoratorModifierNode) this.c, (AnnotatedString) obj);
            // Every kind other than 0 lands here, so c must then be a ZeroArgAction.
            default:
                return NavigationRailKt.b(this.b, (ZeroArgAction) this.c, (GraphicsLayerScope) obj);
        }
    }
}
