/*
 * Runnable that performs one asynchronous A/B request through an AbTestApi and reports the outcome
 * to an AbResultCallback. It checks the config and builds the request. It sends the request with
 * an OkHttp client, and both the request and the client are chosen with the shared
 * AbTestScheduler.requesting flag. The response is parsed on OkHttp's callback thread.
 */
package abtest;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.network.NetworkFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class AbTestRequestTask implements Runnable {
  public final AbTestApi api;
  public final BaseTConfig config;
  public final AbResultCallback callback;
  public AbTestRequestTask(AbTestApi api, BaseTConfig config, AbResultCallback callback) {
    this.api = api;
    this.config = config;
    this.callback = callback;
  }
  @Override
  public void run() {
    // An invalid config or a null request ends the run with onError and no network call.
    if (!api.isConfigValid(config)) {
      callback.onError(
          new IllegalArgumentException("AB config is not valid!"));
      return;
    }
    Request request = api.buildRequest(config, AbTestScheduler.requesting);
    if (request == null) {
      callback.onError(
          new NullPointerException("ab request is null!"));
      return;
    }
    try {
      final OkHttpClient okHttpClient = NetworkFactory
          .getOkHttpClient(AbTestScheduler.requesting);
      Call call = okHttpClient.newCall(request);
      call.enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          callback.onError(e);
        }
        @Override
        public void onResponse(Call call, Response response) {
          try {
            // An exception from parseResponse, or from callback.onResponse itself, is caught and
            // passed to onError.
            AbResultCallback.AbResponse result = api.parseResponse(response);
            callback.onResponse(result);
          } catch(Throwable e) {
            callback.onError(e);
          }
        }
      });
    } catch(Throwable e) {
      // Catches failures while getting the client or enqueueing the call; these are logged and
      // reported through onError.
      BaseLog.e("ABTestingAPI", "" + e);
      callback.onError(e);
    }
  }
}
