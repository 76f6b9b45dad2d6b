/*
 * A Function1 that forwards its argument with two captured values. Kind 0 goes to TransitionKt.g
 * with a transition and its animation state, and any other kind goes to EditProcessor.a with two
 * edit commands and a processor.
 */
package androidx.compose.animation.core;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.text.input.EditCommand;
import androidx.compose.ui.text.input.EditProcessor;

import kotlin.jvm.functions.Function1;

/** One-argument function whose body is chosen by {@link #a}. */
public final class p0_2 implements Function1 {
    public final int a;
    public final Object b;
    public final Object c;

    public p0_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object invoke(Object arg) {
        int i = a;
        Object first = this.b;
        if (i == 0) {
            return TransitionKt.g(
                    (Transition) first,
                    (Transition.TransitionAnimationState) c,
                    (DisposableEffectScope) arg);
        }
        // Any kind but 0 falls through here, so b must hold an EditCommand and c an EditProcessor.
        return EditProcessor.a(
                (EditCommand) first, (EditProcessor) c, (EditCommand) arg);
    }
}
