/*
 * Binds a decorator node and a flag into a function over FillableData, delegating to the node
 * class's static x with the flag first.
 */
package androidx.compose.foundation.text.input.internal;

import androidx.compose.ui.autofill.FillableData;

import kotlin.jvm.functions.Function1;

public final class w1_2 implements Function1 {

    public final TextFieldDecoratorModifierNode b;
    public final boolean a;

    public w1_2(TextFieldDecoratorModifierNode decorator, boolean enabled) {
        this.a = enabled;
        this.b = decorator;
    }

    @Override
    public final Object invoke(Object obj) {
        return TextFieldDecoratorModifierNode.x(this.a, this.b, (FillableData) obj);
    }
}
