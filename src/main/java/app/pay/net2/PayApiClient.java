/*
 * Runs a Retrofit call whose body is a BaseResponse and reports the outcome through a
 * MessageState. Before enqueuing, it runs a MessageNotifier on the main handler's looper and calls
 * the optional callback's onStart. When a response arrives, there are three outcomes. A missing
 * body becomes an ApiException built from the parsed error body or the HTTP status. A body code
 * other than 100000 becomes an error. Otherwise the payload goes to onSuccess, and a
 * MessageFinisher then runs on the main looper if finishTarget is set. Transport failures go
 * straight to onError.
 */
package app.pay.net2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.response.base.ArrayResponse;
import com.renvozo.pay.internal.network.response.base.BaseResponse;
import com.renvozo.pay.internal.network.response.base.ObjectResponse;

import app.api.MessageFinisher;
import app.api.MessageNotifier;
import app.api.MessageState;

import app.log.PaySdkLog;

import app.util.MainHandler;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PayApiClient {
    public static String baseUrl = "https://api.wallet.example/";

    public static <T extends BaseResponse> void execute(final Call<T> call, final MessageState<Object> state) {
        MessageNotifier notifier = new MessageNotifier(state);
        Handler handler = MainHandler.handler;
        // The notifier runs inline when already on the main looper, so it finishes before onStart.
        // From any other thread it is posted, so it runs later, possibly after onStart.
        if (Looper.myLooper() == handler.getLooper()) {
            notifier.run();
        } else {
            handler.post(notifier);
        }
        if (state.callback != null) {
            state.callback.onStart();
        }
        call.enqueue(new Callback<T>() {
            @Override
            public final void onResponse(Call<T> call, Response<T> response) {
                T body = response.body();
                okhttp3.Response rawHttpResponse = response.raw();
                int statusCode = rawHttpResponse.code();
                MessageState<Object> messageState = state;
                // Retrofit leaves the body null for non-2xx responses. The error body is then
                // parsed as a BaseResponse to recover the server's own code and msg.
                if (body == null) {
                    ApiException exception = null;
                    ResponseBody errorBody = null;
                    try {
                        errorBody = response.errorBody();
                        if (errorBody != null) {
                            BaseResponse baseApiResponse = new Gson().fromJson(errorBody.string(), BaseResponse.class);
                            exception = new ApiException(baseApiResponse.code, baseApiResponse.msg, statusCode);
                        }
                    } catch (Throwable throwable) {
                        // Any read or parse failure is only logged and leaves exception null for
                        // the fallback below. This includes Gson returning null for empty text,
                        // which makes the field access throw.
                        PaySdkLog.logWarning(Log.getStackTraceString(throwable));
                    } finally {
                        // Closing in finally releases the error body even when parsing threw; a
                        // failure to close is itself only logged.
                        if (errorBody != null) {
                            try {
                                errorBody.close();
                            } catch (Throwable throwable) {
                                PaySdkLog.logWarning(Log.getStackTraceString(throwable));
                            }
                        }
                    }
                    if (exception == null) {
                        // Fallback when no server code could be read. For example, a 502 with an
                        // empty error body yields ApiException(-100000, the status line's message,
                        // 502).
                        exception = new ApiException(-100000, rawHttpResponse.message(), statusCode);
                    }
                    messageState.onError(exception);
                    return;
                }
                // A successful HTTP exchange can still fail at the API level. For example, HTTP
                // 200 with body code 100401 reaches onError as ApiException(100401, msg, 200).
                if (100000 != body.code) {
                    messageState.onError(new ApiException(body.code, body.msg, statusCode));
                    return;
                }
                // Wrapper types are unwrapped so onSuccess gets their data field; any other
                // BaseResponse subtype is passed whole.
                Object data = body;
                if (body instanceof ObjectResponse) {
                    data = ((ObjectResponse<?>) body).data;
                } else if (body instanceof ArrayResponse) {
                    data = ((ArrayResponse<?>) body).data;
                }
                // onSuccess runs on whichever thread delivers this Retrofit callback. Only the
                // finisher below is moved onto the main looper.
                if (messageState.callback != null) {
                    messageState.callback.onSuccess(data);
                }
                if (messageState.finishTarget != null) {
                    MessageFinisher finisher = new MessageFinisher(messageState);
                    Handler handler = MainHandler.handler;
                    if (Looper.myLooper() == handler.getLooper()) {
                        finisher.run();
                    } else {
                        handler.post(finisher);
                    }
                }
            }

            @Override
            public final void onFailure(Call<T> call, Throwable throwable) {
                // Network errors, cancellation and conversion failures reach onError as the raw
                // Throwable, not wrapped in an ApiException.
                state.onError(throwable);
            }
        });
    }
}
