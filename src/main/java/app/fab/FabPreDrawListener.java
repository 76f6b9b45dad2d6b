/*
 * Implements ViewTreeObserver's pre-draw callback, taking a d_2 instance in its constructor
 * without storing it.
 */
package app.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d_2;

public final class FabPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public FabPreDrawListener(d_2 behavior) {
    }

    @Override
    public final boolean onPreDraw() {
        throw null;
    }
}
