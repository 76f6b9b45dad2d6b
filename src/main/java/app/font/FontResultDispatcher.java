/*
 * Turns a load result into a callback Runnable and runs it through the held executor. Code 0 sends
 * FontResultRunnable with the typeface; any other code sends FontFailureRunnable with that code.
 * The callback runs wherever execute runs it, not necessarily on the calling thread.
 */
package app.font;

import android.graphics.Typeface;

public final class FontResultDispatcher {
    public final g0.d_2.a_2 callback;
    public final BaseVipActivity executor;

    public FontResultDispatcher(g0.d_2.a_2 callback, BaseVipActivity abRequestStrategy) {
        this.callback = callback;
        this.executor = abRequestStrategy;
    }

    public final void dispatch(AbRequestStrategy.Result result) {
        int resultCode = result.resultCode;
        BaseVipActivity abRequestStrategy = this.executor;
        g0.d_2.a_2 fontCallback = this.callback;
        if (resultCode == 0) {
            Typeface typeface = result.typeface;
            abRequestStrategy.execute(new FontResultRunnable(fontCallback, typeface));
        } else {
            abRequestStrategy.execute(new FontFailureRunnable(fontCallback, resultCode));
        }
    }
}
