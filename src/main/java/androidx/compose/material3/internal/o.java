/*
 * Replays a back-handling composable. The enabled flag, the action and the changed and defaults
 * ints are stored at construction; invoke adds the Composer and flags it receives and passes them
 * all to BackHandler_androidKt.b.
 */
package androidx.compose.material3.internal;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class o implements Function2 {
    public final boolean a;
    public final Function0 b;
    public final int c;
    public final int d;

    /**
     * Enabled is the last parameter but becomes field a, the first argument passed in invoke.
     */
    public o(int changed, int defaults, Function0 action, boolean enabled) {
        this.a = enabled;
        this.b = action;
        this.c = changed;
        this.d = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        int intValue = (Integer) flagsArg;
        return BackHandler_androidKt.b(a, b, c, d, composer, intValue);
    }
}
