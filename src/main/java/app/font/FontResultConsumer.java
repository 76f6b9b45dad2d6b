/*
 * Consumer that forwards a load result to a FontResultDispatcher. A null result is replaced by a
 * Result with code -3, so the dispatcher is never given null.
 */
package app.font;

import androidx.core.util.Consumer;

public final class FontResultConsumer implements Consumer {
    public final FontResultDispatcher dispatcher;

    public FontResultConsumer(FontResultDispatcher fontResultDispatcher) {
        this.dispatcher = fontResultDispatcher;
    }

    @Override
    public final void accept(Object obj) {
        AbRequestStrategy.Result result = (AbRequestStrategy.Result) obj;
        if (result == null) {
            result = new AbRequestStrategy.Result(-3);
        }
        this.dispatcher.dispatch(result);
    }
}
