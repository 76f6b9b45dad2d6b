/*
 * Callable that loads a font family for a single request. It wraps that request in a one-element
 * unmodifiable list and passes it, with the family name, context and style, to
 * AbRequestStrategy.load, returning its result.
 */
package app.font;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class FontLoadCallable implements Callable {
    public final int style;
    public final BlueprintColors request;
    public final Context context;
    public final String familyName;

    public FontLoadCallable(String familyName, Context context, BlueprintColors request, int style) {
        this.familyName = familyName;
        this.context = context;
        this.request = request;
        this.style = style;
    }

    @Override
    public final Object call() throws Exception {
        Object[] requests = {this.request};
        ArrayList arrayList = new ArrayList(1);
        Object obj = requests[0];
        // A null request fails here with a NullPointerException before any load starts.
        Objects.requireNonNull(obj);
        arrayList.add(obj);
        List requestList = Collections.unmodifiableList(arrayList);
        // Exceptions thrown by load are not caught and leave call unchanged.
        return AbRequestStrategy.load(this.familyName, this.context, requestList, this.style);
    }
}
