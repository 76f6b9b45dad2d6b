/*
 * Chooses by id between two calls. Id 0 passes a SaverScope and a TextDirection to SaversKt.h0.
 * Any other id passes a String and a context element to CombinedContext.b.
 */
package androidx.compose.ui.text;

import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.text.style.TextDirection;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.CoroutineContext;

/* Two-argument lambda whose behaviour is selected by the id in field a. */
public final class i_2 implements Function2 {
    public final int a;

    public i_2(int id) {
        this.a = id;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int i = this.a;
        switch (i) {
            case 0:
                return SaversKt.h0((SaverScope) first, (TextDirection) second);
            default:
                // first must be a String or null here; any other type throws ClassCastException.
                return CombinedContext.b((String) first, (CoroutineContext.Element) second);
        }
    }
}
