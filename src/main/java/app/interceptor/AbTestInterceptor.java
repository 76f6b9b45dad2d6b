/*
 * After each request completes, reads the Ab-Current-List response header as comma-separated
 * integers. It passes them, as a set of true flags together with the application context, to the
 * A/B testing agent. The response is returned unchanged in every case.
 */
package app.interceptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import analytics.abtesting.ABTestingManager;
import analytics.abtesting.AbTestingAgent;
import app.AppContextHolder;
import com.renvozo.library.analytics.base.logging.BaseLog;


import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class AbTestInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());
        // Any failure is printed and skipped, so no partial list reaches the agent. A non-numeric
        // entry, or a space after a comma as in "3, 7", is one such failure.
        try {
            final String header = response.header("Ab-Current-List");
            if (!TextUtils.isEmpty(header)) {
                final String[] split = header.split(",");
                final SparseBooleanArray abtestInfo = new SparseBooleanArray();
                for (int i = 0; i < split.length; i++) {
                    abtestInfo.append(Integer.parseInt(split[i]), true);
                }

                Context context = AppContextHolder.context.getApplicationContext();
                AbTestingAgent abTestingAgent = ABTestingManager.getInstance();
                if (abTestingAgent != null) {
                    abTestingAgent.setIsInABTesting(context, abtestInfo);
                } else {
                    // A missing agent is only logged; the flags are dropped.
                    BaseLog.w("ABTestingManager", "null agent!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
