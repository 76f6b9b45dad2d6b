/*
 * Runnable that answers one Query through its Callback. A disabled query gives an empty string; an
 * enabled one gives the handler's result for the query argument.
 */
package device;

public final class ResultDispatcher implements Runnable {

    public final Query request;
    public final Callback callback;

    public ResultDispatcher(Query request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        final Callback callback = this.callback;
        try {
            final Query request = this.request;
            final QueryHandler handler = request.handler;
            // 未启用时返回空字符串
            callback.onSuccess(!request.enabled ? "" : handler.query(request.argument));
        } catch (Throwable t) {
            // Any Throwable is caught, so errors from the query or from onSuccess itself reach
            // onFailure rather than escaping run.
            callback.onFailure(t);
        }
    }
}
