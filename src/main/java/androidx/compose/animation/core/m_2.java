package androidx.compose.animation.core;

import androidx.compose.foundation.text.BasicSecureTextFieldKt;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/** Two-argument function whose body is chosen by {@link #a}. */
public final class m_2 implements Function2 {
    public final int a;
    public final Object c;
    public final int b;

    /**
     * Argument order differs from field order: value is stored in b and kind in a.
     */
    public m_2(Object target, int value, int kind) {
        this.a = kind;
        this.c = target;
        this.b = value;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        int i = a;
        Object target = this.c;
        if (i == 0) {
            return InfiniteTransition.a(
                    (InfiniteTransition) target,
                    this.b,
                    (Composer) composerArg,
                    ((Integer) changed).intValue());
        }
        // Every kind other than 0 lands here, with c treated as a Function2.
        return BasicSecureTextFieldKt.d(
                (Function2) target, this.b, (Composer) composerArg, ((Integer) changed).intValue());
    }
}
