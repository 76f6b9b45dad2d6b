/*
 * Abstract contract for an AB testing agent: reading ab info and the last request time, checking
 * or setting which codes a user is in, clearing codes, and sub-process entry and refresh.
 */
package analytics.abtesting;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.util.HashMap;

public abstract class AbTestingAgent {

    public abstract void clearAbCodes(Context context);

    /**
     * ProviderAgent returns touchCode itself when it gets no result, so callers should expect that
     * value as the fallback.
     */
    public abstract int enterCode(Context context, int[] allCodesInOneTest, int touchCode, boolean dryRun);

    public abstract String getAbInfo(Context context, boolean excludePublicCodes, boolean touch, int experimentType);

    public abstract long getLastRequestTime(Context context);

    public abstract boolean isInABTesting(Context context, int code, boolean dryRun);

    public abstract void onSubProcessEnter(ABTestingManager.InitConfig config);

    public abstract void setDebugInfo(HashMap<String, String> debugInfo);

    public abstract void setIsInABTesting(Context context, SparseBooleanArray codesAndIns);

    public abstract void setIsInABTestingWithType(Context context, SparseBooleanArray codesAndIns, int codesType);

    public abstract boolean refreshInSubProcess(Context context, boolean forceRefresh, boolean touch);
}
