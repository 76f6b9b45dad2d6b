package app.api;

import com.renvozo.pay.internal.network.ApiException;

/**
 * The outcome of a pay server request: started, answered with data, refused by the server, or
 * failed on the way.
 */
public interface PayResultCallback {
    default void onStart() {
    }

    void onSuccess(Object data);

    void onApiError(ApiException e);

    void onError(Throwable e);
}
