package androidx.compose.foundation.text.selection;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import functions.OneArgFunction;
import functions.ThreeArgFunction;
import functions.ZeroArgAction;

/**
 * Adapts a (Modifier, Composer, Integer) call by adding the captured content and content factory.
 * A null third argument fails on unboxing.
 */
public final class SelectionMagnifierInvoker implements ThreeArgFunction {
    public final ZeroArgAction content;
    public final OneArgFunction contentFactory;

    public SelectionMagnifierInvoker(OneArgFunction contentFactory, ZeroArgAction content) {
        this.content = content;
        this.contentFactory = contentFactory;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        Modifier modifier = (Modifier) first;
        Composer composer = (Composer) second;
        int intValue = (Integer) third;
        return SelectionMagnifierKt.a(content, contentFactory, modifier, composer, intValue);
    }
}
