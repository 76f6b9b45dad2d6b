package app.interceptor;

import http.RealChain;

import java.io.IOException;
import java.net.InetSocketAddress;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RouteLogInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        final RealChain realChain = (RealChain) chain;
        final Request request = realChain.request;
        // A null request gives a null url instead of failing here.
        final HttpUrl url = request != null ? request.a : null;
        // Requires a live connection, so connection() must be non-null where this interceptor
        // runs, or this line throws NullPointerException.
        final InetSocketAddress address = realChain.connection().route.socketAddress;
        final Response response = realChain.proceed(request);
        return response;
    }
}
