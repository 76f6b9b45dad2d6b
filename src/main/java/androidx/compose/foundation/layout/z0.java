package androidx.compose.foundation.layout;

import androidx.compose.material3.internal.TextFieldImplKt;
import androidx.compose.ui.draw.CacheDrawScope;
import androidx.compose.ui.graphics.ColorProducer;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * One-argument callback; kind fixes the types of b, c and the argument.
 */
public final class z0 implements kotlin.jvm.functions.Function1 {

    public final Object b;

    public final Object c;

    // Selects which lambda body invoke runs.
    public final int a;

    public z0(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 receives a Placeable, kind 1 a CacheDrawScope, and any other kind an Integer
        // offset.
        switch (this.a) {
            case 0:
                return FlowLayoutOverflowState.a((FlowLayoutOverflowState) this.b, (FlowLineMeasurePolicy) this.c, (Placeable) obj);
            case 1:
                return TextFieldImplKt.h((Shape) this.b, (ColorProducer) this.c, (CacheDrawScope) obj);
            default:
                AnnotatedString annotatedString = (AnnotatedString) this.b;
                Function0 action = (Function0) this.c;
                int intValue = ((Integer) obj).intValue();
                // The action runs only if x.V returns non-null for the "notice_agreement"
                // annotations covering this single offset. Other offsets do nothing.
                if (kotlin.collections.x.V(annotatedString.getStringAnnotations("notice_agreement", intValue, intValue)) != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
