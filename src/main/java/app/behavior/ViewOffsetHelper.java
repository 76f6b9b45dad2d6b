/*
 * Keeps a view at initialTop plus targetOffset and at initialLeft by shifting it by the difference
 * from its current position. Example: initialTop 100, a current top of 120 and targetOffset 50
 * shift it down by 30.
 */
package app.behavior;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewOffsetHelper {
    public int initialTop;
    public int initialLeft;
    public int targetOffset;
    public final View view;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public final void applyOffsets() {

        int newOffset;

        newOffset = targetOffset;
        final int offsetTop = newOffset - (view.getTop() - initialTop);

        ViewCompat.offsetTopAndBottom(view, offsetTop);

        newOffset = 0;
        final int offsetLeft = newOffset - (view.getLeft() - initialLeft);

        ViewCompat.offsetLeftAndRight(view, offsetLeft);
    }
}
