/*
 * Returns a new, unconfigured LineBreakConfig builder on every call.
 */
package androidx.compose.foundation.text.input.internal;

import android.graphics.text.LineBreakConfig;

public final class LineBreakConfigApi33 {
    public static LineBreakConfig.Builder a() {
        return new LineBreakConfig.Builder();
    }
}
