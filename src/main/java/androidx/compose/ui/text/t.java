package androidx.compose.ui.text;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.unit.Dp;

public final class t implements TextInclusionStrategy {
    /* Starts a builder with five appended strings. */
    public static StringBuilder a(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    /* Emits a spacer of the given height. */
    public static void b(float height, Modifier.Companion companion, Composer composer, int changed) {
        SpacerKt.Spacer(SizeKt.height_3ABfNKs(companion, Dp.constructor_impl(height)), composer, changed);
    }

    @Override
    public boolean isIncluded(Rect contentRect, Rect intersect) {
        return TextInclusionStrategy.Companion.a(contentRect, intersect);
    }
}
