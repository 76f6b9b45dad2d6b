/*
 * Implements AbTestingAgent by forwarding each query to a content provider through
 * TBPSManager.callContentProviderMethod. Each call names its operation with an absdk_ method
 * string and passes arguments and reads results through Bundle keys. A null context or a null
 * result Bundle is answered with a default: 0, false, an empty string or the given touchCode.
 * Sub-process entry and refresh only log, setDebugInfo does nothing, and refreshInSubProcess
 * always returns false.
 */
package analytics.abtesting;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import app.cloud.OaidHelper;
import com.renvozo.library.analytics.base.db.TBPSManager;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.ThreadUtils;

import java.util.HashMap;

public final class ProviderAgent extends AbTestingAgent {

    @Override
    public final void clearAbCodes(final Context context) {
        if (context == null) {
            BaseLog.e("b", "Context is null!");
        } else {
            // Clearing runs on a background thread and returns at once; each other call below
            // blocks the caller until the provider answers.
            ThreadUtils.runOnAsyncBackgroundThread(new Runnable() {
                @Override
                public final void run() {
                    TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_clearABTestingCode", null);
                }
            });
        }
    }

    @Override
    public final int enterCode(Context context, int[] allCodesInOneTest, int touchCode, boolean dryRun) {
        if (context == null) {
            BaseLog.e("b", "Context is null!");
        } else {
            Bundle extras = new Bundle();
            extras.putIntArray("EXTRA_KEY_ALL_CODES_IN_ONE_TEST", allCodesInOneTest);
            extras.putInt("E_K_TOUCH", touchCode);
            extras.putBoolean("EXTRA_KEY_DRY_RUN", dryRun);
            Bundle result = TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_enterResult", extras);
            if (result != null) {
                // The provider's entered code replaces touchCode only when the key is present, so
                // with no result or no key, touchCode 7 comes back as 7.
                touchCode = result.getInt("RESULT_KEY_ENTERED_CODE", touchCode);
            }
        }

        return touchCode;
    }

    @Override
    public final String getAbInfo(Context context, boolean excludePublicCodes, boolean touch, int experimentType) {
        String abInfo;
        if (context == null) {
            BaseLog.e("b", "Context is null!");
            abInfo = "";
        } else {
            Bundle extras = new Bundle();
            extras.putBoolean("E_K_EXC_PUB_CODES", excludePublicCodes);
            extras.putBoolean("E_K_TOUCH", touch);
            extras.putInt("E_K_EXPRI_TYPE", experimentType);
            Bundle result = TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_getAbInfo", extras);
            if (result != null) {
                // A missing key, like a null Bundle, yields an empty string, matching
                // ABTestingManager.getAbInfo when no agent exists.
                abInfo = result.getString("RESULT_KEY_ABINFO", "");
            } else {
                abInfo = "";
            }
        }

        return abInfo;
    }

    @Override
    public final long getLastRequestTime(Context context) {
        long lastRequestTime;
        if (context == null) {
            BaseLog.e("b", "Context is null!");
            lastRequestTime = 0L;
        } else {
            Bundle result = TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_getLastRTime", null);
            if (result != null) {
                // Zero means no time could be read, whether from a null context, a null Bundle or
                // a missing key.
                lastRequestTime = result.getLong("RESULT_KEY_RESULT", 0L);
            } else {
                lastRequestTime = 0L;
            }
        }

        return lastRequestTime;
    }

    @Override
    public final boolean isInABTesting(Context context, int code, boolean dryRun) {
        boolean inTesting = false;
        if (context == null) {
            BaseLog.e("b", "Context is null!");
        } else {
            Bundle extras = new Bundle();
            extras.putInt("E_K_code", code);
            extras.putBoolean("EXTRA_KEY_DRY_RUN", dryRun);
            Bundle result = TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_isInABTesting", extras);
            if (result != null) {
                inTesting = result.getBoolean("RESULT_KEY_RESULT", false);
            }
        }

        return inTesting;
    }

    @Override
    public final void onSubProcessEnter(ABTestingManager.InitConfig config) {
        BaseLog.d("b", "Enter sub process");
    }

    @Override
    public final boolean refreshInSubProcess(Context context, boolean forceRefresh, boolean touch) {
        BaseLog.d("b", "Sub process not supported!");
        return false;
    }

    @Override
    public final void setDebugInfo(HashMap debugInfo) {
    }

    @Override
    public final void setIsInABTesting(Context context, SparseBooleanArray codesAndIns) {
        // Uses codes type 3 when no type is given.
        this.setIsInABTestingWithType(context, codesAndIns, 3);
    }

    @Override
    public final void setIsInABTestingWithType(Context context, SparseBooleanArray codesAndIns, int codesType) {
        if (context == null) {
            BaseLog.e("b", "Context is null!");
        } else if (codesAndIns.size() > 0) {
            int[] codes = new int[codesAndIns.size()];
            boolean[] ins = new boolean[codesAndIns.size()];

            // Flattens the sparse array into parallel key and value arrays in its ascending key
            // order, so {205: false, 101: true} becomes codes [101, 205] and ins [true, false].
            for (int i = 0; i < codesAndIns.size(); ++i) {
                codes[i] = codesAndIns.keyAt(i);
                ins[i] = codesAndIns.valueAt(i);
            }

            Bundle extras = new Bundle();
            extras.putIntArray("E_K_CODES_INS_K", codes);
            extras.putBooleanArray("E_K_CODES_INS_V", ins);
            extras.putInt("E_K_CODES_TYPE", codesType);

            // Only this provider call is wrapped, so a failure here is logged rather than thrown
            // to the caller.
            try {
                TBPSManager.INSTANCE.callContentProviderMethod(context, "absdk_setIsInABTesting", extras);
            } catch (Throwable e) {
                OaidHelper.logError("", "b", e);
            }
        } else {
            BaseLog.e("b", "codesAndIns is null or empty!");
        }

    }
}
