/*
 * Binds a decorator node and a flag into a function over AnnotatedString. Each call hands them to
 * the node class's static c, flag first, and returns its result.
 */
package androidx.compose.foundation.text.input.internal;

import androidx.compose.ui.text.AnnotatedString;

import kotlin.jvm.functions.Function1;

public final class c2_2 implements Function1 {

    public final TextFieldDecoratorModifierNode b;
    public final boolean a;

    public c2_2(TextFieldDecoratorModifierNode decorator, boolean enabled) {
        this.a = enabled;
        this.b = decorator;
    }

    @Override
    public final Object invoke(Object obj) {
        return TextFieldDecoratorModifierNode.c(this.a, this.b, (AnnotatedString) obj);
    }
}
