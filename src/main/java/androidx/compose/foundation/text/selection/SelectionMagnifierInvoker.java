/*
 * Adapts a three-argument composable lambda: casts the modifier, composer and Integer flag, then
 * hands them with the stored content supplier and content factory to SelectionMagnifierKt.a,
 * returning its result.
 */
package androidx.compose.foundation.text.selection;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function0;

public final class SelectionMagnifierInvoker implements Function3 {
    public final Function0 content;
    public final Function1 contentFactory;

    public SelectionMagnifierInvoker(Function1 contentFactory, Function0 content) {
        this.content = content;
        this.contentFactory = contentFactory;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        Modifier modifier = (Modifier) first;
        Composer composer = (Composer) second;
        // A null third argument fails on auto-unboxing to int with NullPointerException.
        int intValue = (Integer) third;
        return SelectionMagnifierKt.a(content, contentFactory, modifier, composer, intValue);
    }
}
