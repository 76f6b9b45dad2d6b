package androidx.compose.material3.internal;

import androidx.compose.runtime.Composer;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Captures enabled, the action and both flag ints so BackHandler_androidKt.b can be replayed with
 * a new composer and flags.
 */
public final class o implements TwoArgFunction {
    public final boolean a;
    public final ZeroArgAction b;
    public final int c;
    public final int d;

    /**
     * Parameter order differs from field order; the flags come first here but are stored last.
     */
    public o(int changed, int defaults, ZeroArgAction action, boolean enabled) {
        this.a = enabled;
        this.b = action;
        this.c = changed;
        this.d = defaults;
    }

    @Override // functions.TwoArgFunction
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        int intValue = (Integer) flagsArg;
        return BackHandler_androidKt.b(a, b, c, d, composer, intValue);
    }
}
