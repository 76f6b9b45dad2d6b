/*
 * A Function1 that pairs its argument with two captured values. Kind 0 calls
 * AndroidExternalSurface_androidKt.b with a callback, a surface state and a Context, and any other
 * kind calls FocusableNode.a with an interaction source, an interaction and a Throwable.
 */
package androidx.compose.foundation;

import android.content.Context;

import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.MutableInteractionSource;

import kotlin.jvm.functions.Function1;

/** One-argument function whose body is chosen by {@link #a}. */
public final class c_2 implements Function1 {
    public final Object b;

    public final Object c;
    public final int a;

    public c_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object invoke(Object arg) {
        int i = a;
        Object first = this.b;
        if (i == 0) {
            return AndroidExternalSurface_androidKt.b(
                    (Function1) first,
                    (AndroidExternalSurfaceState) c,
                    (Context) arg);
        }
        // Every nonzero kind reaches here, so b must be a MutableInteractionSource and c an
        // Interaction. A null Throwable passes the cast.
        return FocusableNode.a(
                (MutableInteractionSource) first,
                (Interaction) c,
                (Throwable) arg);
    }
}
