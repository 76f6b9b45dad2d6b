package androidx.compose.ui.text;

import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import ui.compose.JavaCompose;
import androidx.compose.ui.Modifier;

/** Its TextInclusionStrategy was the library's own, which the real artifact holds. */
public final class t {
    /* Starts a builder with five appended strings. */
    public static StringBuilder a(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    /* Emits a spacer of the given height. */
    public static void b(float height, Modifier.Companion companion, Composer composer, int changed) {
        SpacerKt.Spacer(JavaCompose.heightDp(companion, height), composer, changed);
    }
}
