/*
 * Chooses by id between two calls. Id 0 passes a SaverScope and a TextAlign to SaversKt.C. Any
 * other id passes an Integer and a context element to SafeCollector.d.
 */
package androidx.compose.ui.text;

import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.text.style.TextAlign;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.internal.SafeCollector;

/* Two-argument lambda whose behaviour is selected by the id in field a. */
public final class h_2 implements Function2 {
    public final int a;

    public h_2(int id) {
        this.a = id;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int i = this.a;
        switch (i) {
            case 0:
                return SaversKt.C((SaverScope) first, (TextAlign) second);
            default:
                // Arguments of other types make the casts throw ClassCastException.
                return SafeCollector.d((Integer) first, (CoroutineContext.Element) second);
        }
    }
}
