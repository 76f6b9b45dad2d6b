/*
 * Builds a platform ScrollCaptureTarget from a view, a rectangle, a point and the callback that
 * serves capture requests, passing all four through unchanged to the constructor.
 */
package androidx.compose.foundation.text.selection;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ScrollCaptureCallback;
import android.view.ScrollCaptureTarget;
import android.view.View;

public final class ScrollCaptureTargetFactory {
    public static ScrollCaptureTarget createScrollCaptureTarget(View view, Rect rect, Point point, ScrollCaptureCallback scrollCaptureCallback) {
        return new ScrollCaptureTarget(view, rect, point, scrollCaptureCallback);
    }
}
