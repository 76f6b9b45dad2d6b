/*
 * Returns the ordinal of the platform DST_ATOP blend mode.
 */
package androidx.compose.ui.graphics;

public final class DstAtopApi29 {
    public static int dstAtopOrdinal() {
        return android.graphics.BlendMode.DST_ATOP.ordinal();
    }
}
