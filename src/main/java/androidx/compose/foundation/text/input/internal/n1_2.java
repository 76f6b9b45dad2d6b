/*
 * Binds a scope and two ints into a function over TextFieldBuffer, handing them to
 * ImeEditCommand_androidKt's static c.
 */
package androidx.compose.foundation.text.input.internal;

import androidx.compose.foundation.text.input.TextFieldBuffer;

import kotlin.jvm.functions.Function1;

public final class n1_2 implements Function1 {

    public final int a;
    public final int b;
    public final ImeEditCommandScope c;

    /**
     * The scope comes first here but is passed last, after the two ints in their given order.
     */
    public n1_2(ImeEditCommandScope scope, int first, int second) {
        this.a = first;
        this.b = second;
        this.c = scope;
    }

    @Override
    public final Object invoke(Object tfb) {
        return ImeEditCommand_androidKt.c(this.a, this.b, this.c, (TextFieldBuffer) tfb);
    }
}
