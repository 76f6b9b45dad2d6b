/*
 * Static helpers for inspector values, string building and vector paths.
 */
package androidx.compose.foundation;

import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.platform.ValueElementSequence;

/** Its colour transfer function was the library's own, which the real artifact holds. */
public final class h0_2 {

    /**
     * Sets the named boolean entry on the sequence, then returns the inspector's properties rather
     * than the sequence it was given.
     */
    public static ValueElementSequence a(boolean z, ValueElementSequence valueElementSequence, String str, InspectorInfo inspectorInfo) {
        valueElementSequence.set(str, z);
        return inspectorInfo.getProperties();
    }

    /**
     * Builds str, then value, then str2, e.g. b(3, "n=", "px") gives "n=3px".
     */
    public static String b(int value, String str, String str2) {
        return new StringBuilder(str).append(value).append(str2).toString();
    }

    /**
     * Moves to (f, f2), then adds a horizontal line of f3 and a vertical line of f4, each relative
     * to the current point. The path ends at (f + f3, f2 + f4).
     */
    public static void c(PathBuilder pathBuilder, float f, float f2, float f3, float f4) {
        pathBuilder.moveTo(f, f2);
        pathBuilder.horizontalLineToRelative(f3);
        pathBuilder.verticalLineToRelative(f4);
    }
}
