/*
 * Passes each request on and returns its response, rethrowing exceptions unchanged. The elapsed
 * nanoseconds are measured in a finally block, so the time is taken whether the call returns or
 * throws.
 */
package app.interceptor;


import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TimingInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        final long startNs = System.nanoTime();
        try {
            final Request request = chain.request();
            Response response = chain.proceed(request);
            return response;
        } catch (Exception e) {
            throw e;
        } finally {
            final long elapsedNs = System.nanoTime() - startNs;
        }
    }
}
