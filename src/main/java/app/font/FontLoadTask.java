/*
 * Callable that loads a font family for a list of requests through AbRequestStrategy.load.
 */
package app.font;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;

public final class FontLoadTask implements Callable {
    public final int style;
    public final List requests;
    public final Context context;
    public final String familyName;

    public FontLoadTask(String familyName, Context context, List requests, int style) {
        this.familyName = familyName;
        this.context = context;
        this.requests = requests;
        this.style = style;
    }

    @Override
    public final Object call() throws Exception {
        try {
            return AbRequestStrategy.load(this.familyName, this.context, this.requests, this.style);
        } catch (Throwable th) {
            return new AbRequestStrategy.Result(-3);
        }
    }
}
