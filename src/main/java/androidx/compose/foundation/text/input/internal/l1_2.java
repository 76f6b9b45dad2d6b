/*
 * Binds a command name, an argument list and an int into a function over TextFieldBuffer that
 * delegates to ImeEditCommand_androidKt's static b.
 */
package androidx.compose.foundation.text.input.internal;

import androidx.compose.foundation.text.input.TextFieldBuffer;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class l1_2 implements Function1 {

    public final String a;
    public final List b;
    public final int c;

    /**
     * The int comes first here but is passed last, after the name and the list.
     */
    public l1_2(int first, String commandName, List arguments) {
        this.a = commandName;
        this.b = arguments;
        this.c = first;
    }

    @Override
    public final Object invoke(Object textFieldBuffer) {
        return ImeEditCommand_androidKt.b(this.a, this.b, this.c, (TextFieldBuffer) textFieldBuffer);
    }
}
