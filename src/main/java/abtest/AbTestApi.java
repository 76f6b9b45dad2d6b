/*
 * Contract for one A/B HTTP exchange: check the config, build an OkHttp request, and parse the
 * response into an AbResponse.
 */
package abtest;

import com.renvozo.library.analytics.base.content.BaseTConfig;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface AbTestApi {
  boolean isConfigValid(BaseTConfig config);
  Request buildRequest(BaseTConfig config, boolean requesting);
  AbResultCallback.AbResponse parseResponse(Response response) throws IOException;
}
