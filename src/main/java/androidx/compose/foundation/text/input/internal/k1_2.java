/*
 * Carries two ints and an object into a one-argument function whose kind picks one of two static
 * targets. Kind 0 pairs an ImeEditCommandScope with a TextFieldBuffer argument. Any other kind
 * pairs a Path with a ParagraphInfo argument. Both targets get b and c.
 */
package androidx.compose.foundation.text.input.internal;

import androidx.compose.foundation.text.input.TextFieldBuffer;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.text.MultiParagraph;
import androidx.compose.ui.text.ParagraphInfo;

import kotlin.jvm.functions.Function1;

public final class k1_2 implements Function1 {
    public final int b;
    public final int c;
    public final Object d;
    public final int a;

    /**
     * The kind comes third here. For example, new k1_2(3, 7, 0, scope) routes to the IME target
     * with b=3 and c=7.
     */
    public k1_2(int firstArg, int secondArg, int kind, Object instance) {
        this.a = kind;
        this.d = instance;
        this.b = firstArg;
        this.c = secondArg;
    }

    @Override
    public final Object invoke(Object p) {
        switch (this.a) {
            case 0:
                return ImeEditCommand_androidKt.d(this.b, this.c, (ImeEditCommandScope) this.d, (TextFieldBuffer) p);
            default:
                return MultiParagraph.a((Path) this.d, this.b, this.c, (ParagraphInfo) p);
        }
    }
}
