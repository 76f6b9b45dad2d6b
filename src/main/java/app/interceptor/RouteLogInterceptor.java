/*
 * Passes every request on unchanged and returns its response; before proceeding, it reads the
 * request URL, if any, and the socket address of the connection's route.
 */
package app.interceptor;


import java.io.IOException;
import java.net.InetSocketAddress;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RouteLogInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = chain.request();
        final HttpUrl url = request != null ? request.url() : null;
        final InetSocketAddress address = chain.connection().route().socketAddress();
        final Response response = chain.proceed(request);
        return response;
    }
}
