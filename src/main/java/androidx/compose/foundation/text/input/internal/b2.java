/*
 * Adapts two unrelated callbacks to one single-argument function: the kind fixed at construction
 * picks the static target, which receives the stored flag and object along with the argument.
 */
package androidx.compose.foundation.text.input.internal;

import androidx.compose.material3.NavigationRailKt;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class b2 implements Function1 {
    public final int a;
    public final boolean b;
    /**
     * Typed as Object because its real type depends on a: a TextFieldDecoratorModifierNode when a
     * is 0.
     */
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
            // Every kind other than 0 lands here, so c must then be a Function0.
            default:
                return NavigationRailKt.b(this.b, (Function0) this.c, (GraphicsLayerScope) obj);
        }
    }
}
