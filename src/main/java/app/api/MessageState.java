package app.api;

import com.renvozo.pay.internal.network.ApiException;

import java.util.Map;

/**
 * One pay server request in flight: its callback, parameters and loading text.
 */
public final class MessageState<T> {
    public final PayResultCallback callback;
    public final Map<String, String> params;
    public final String message;
    /** The loading shown while the request runs, if any. */
    public Object flow;
    /** What the loading is closed on once the reply is in, if any. */
    public Object finishTarget;

    public MessageState(PayResultCallback callback, Map<String, String> params, String message) {
        this.callback = callback;
        this.params = params;
        this.message = message;
    }

    /** A server refusal reaches onApiError, any other failure onError. */
    public void onError(Throwable e) {
        if (callback == null) {
            return;
        }
        if (e instanceof ApiException) {
            callback.onApiError((ApiException) e);
        } else {
            callback.onError(e);
        }
    }
}
