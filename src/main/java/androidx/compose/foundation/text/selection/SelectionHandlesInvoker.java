/*
 * Adapts a three-argument composable lambda: the modifier, composer and an int from the runtime
 * are unpacked and passed, together with the stored content supplier and enabled flag, to
 * AndroidSelectionHandles_androidKt.f.
 */
package androidx.compose.foundation.text.selection;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function0;

public final class SelectionHandlesInvoker implements Function3 {
    public final Function0 content;
    public final boolean isEnabled;

    public SelectionHandlesInvoker(boolean isEnabled, Function0 content) {
        this.content = content;
        this.isEnabled = isEnabled;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        Modifier modifier = (Modifier) first;
        Composer composer = (Composer) second;
        // Unboxing the third argument throws NullPointerException if it is null, so callers must
        // always supply an Integer here.
        int intValue = (Integer) third;
        return AndroidSelectionHandles_androidKt.f(content, isEnabled, modifier, composer, intValue);
    }
}
