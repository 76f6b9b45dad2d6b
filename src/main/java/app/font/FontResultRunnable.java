/*
 * Runnable that delivers a retrieved typeface to the result callback held by callback, and skips
 * delivery when that result callback is null.
 */
package app.font;

import android.graphics.Typeface;

public final class FontResultRunnable implements Runnable {
    public final g0.d_2.a_2 callback;
    public final Typeface typeface;

    public FontResultRunnable(g0.d_2.a_2 callback, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public final void run() {
        f0.g_2.c_2 resultCallback = this.callback.a;
        if (resultCallback != null) {
            resultCallback.onFontRetrieved(this.typeface);
        }
    }
}
