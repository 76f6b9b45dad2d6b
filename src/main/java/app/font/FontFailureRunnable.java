/*
 * Runnable that reports a font retrieval failure, with the stored reason code, to the result
 * callback held by callback, and does nothing when that callback is null.
 */
package app.font;

public final class FontFailureRunnable implements Runnable {
    public final g0.d_2.a_2 callback;
    public final int reason;

    public FontFailureRunnable(g0.d_2.a_2 callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public final void run() {
        f0.g_2.c_2 resultCallback = this.callback.a;
        if (resultCallback != null) {
            resultCallback.onFontRetrievalFailed(this.reason);
        }
    }
}
