/*
 * Reads the raw screen Y of a motion event's first pointer, and returns the SRC_OUT blend mode's
 * ordinal.
 */
package androidx.compose.ui.graphics;

import android.view.MotionEvent;

public final class RawYSrcOutApi29 {
    public static float rawY(MotionEvent motionEvent) {
        return motionEvent.getRawY(0);
    }

    public static int srcOutOrdinal() {
        return android.graphics.BlendMode.SRC_OUT.ordinal();
    }
}
