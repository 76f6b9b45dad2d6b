/*
 * Two-argument function whose mode selects a grid span helper (mode 0), a TextMotion.Linearity
 * saver (mode 1), or, for any other mode, a test of whether a character is a space.
 */
package androidx.compose.foundation.lazy.grid;

import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.text.Savers_androidKt;
import androidx.compose.ui.text.style.TextMotion;

import kotlin.jvm.functions.Function2;

public final class LazyGridSpanLambda implements Function2 {
    public final int mode;

    public LazyGridSpanLambda(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int mode = this.mode;
        if (mode == 0) {
            return LazyGridIntervalContent.j((LazyGridItemSpanScope) first, ((Integer) second).intValue());
        }
        if (mode == 1) {
            return Savers_androidKt.c((SaverScope) first, (TextMotion.Linearity) second);
        }
        // The result depends only on the character and must match ' ' exactly. For example, (' ',
        // 0) gives true, while ('a', 5) and a tab give false.
        char charValue = ((Character) first).charValue();
        ((Integer) second).intValue();
        return Boolean.valueOf(charValue == ' ');
    }
}
