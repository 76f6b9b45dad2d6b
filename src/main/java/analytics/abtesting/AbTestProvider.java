/*
 * Dispatches content-provider calls by method name to the A/B testing manager and its agent. It
 * unpacks arguments from the extras Bundle and packs each answer into a new Bundle. Methods that
 * need arguments return null when extra is null, and unknown names also return null. When the
 * manager has no agent, the call logs a warning and answers with a fallback value instead of
 * failing.
 */
package analytics.abtesting;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import com.renvozo.library.analytics.base.db.IContentProviderPlugin;
import com.renvozo.library.analytics.base.logging.BaseLog;

public final class AbTestProvider implements IContentProviderPlugin {
    @Override
    public final Bundle call(Context context, String method, String arg, Bundle extra) {
        switch (method) {
            case "absdk_getAbInfo":
                if (extra != null) {
                    // Missing keys read as false or 0, the Bundle defaults.
                    boolean excludePub = extra.getBoolean("E_K_EXC_PUB_CODES");
                    boolean touch = extra.getBoolean("E_K_TOUCH");
                    int expriType = extra.getInt("E_K_EXPRI_TYPE");
                    String abInfo = ABTestingManager.getAbInfo(context, excludePub, touch, expriType);
                    Bundle res = new Bundle();
                    res.putString("RESULT_KEY_ABINFO", abInfo);
                    return res;
                }
                break;
            case "absdk_isInABTesting":
                if (extra != null) {
                    int code = extra.getInt("E_K_code");
                    boolean dry_run = extra.getBoolean("EXTRA_KEY_DRY_RUN");
                    Bundle res = new Bundle();
                    AbTestingAgent agent = ABTestingManager.getInstance();
                    boolean ret;
                    if (agent == null) {
                        BaseLog.w("ABTestingManager", "null agent!");
                        ret = false;
                    } else {
                        ret = agent.isInABTesting(context, code, dry_run);
                    }
                    res.putBoolean("RESULT_KEY_RESULT", ret);
                    return res;
                }
                break;
            // Needs no extras; the result is 0 when no agent exists.
            case "absdk_getLastRTime":
                // res and agent are declared here and reused by the absdk_enterResult branch,
                // because all cases share one switch scope. Moving this case or these declarations
                // breaks that branch.
                Bundle res = new Bundle();
                AbTestingAgent agent = ABTestingManager.getInstance();
                long result;
                if (agent == null) {
                    BaseLog.w("ABTestingManager", "null agent!");
                    result = 0L;
                } else {
                    result = agent.getLastRequestTime(context);
                }
                res.putLong("RESULT_KEY_RESULT", result);
                return res;
            case "absdk_clearABTestingCode":
                AbTestingAgent clear_agent = ABTestingManager
                    .getInstance();
                if (clear_agent == null) {
                    BaseLog.w("ABTestingManager", "null agent!");
                } else {
                    clear_agent.clearAbCodes(context);
                }
                return new Bundle();
            case "absdk_enterResult":
                if (extra != null) {
                    int[] all_codes = extra.getIntArray("EXTRA_KEY_ALL_CODES_IN_ONE_TEST");
                    int default_code = extra.getInt("EXTRA_KEY_DEFAULT_CODE");
                    boolean dry_run = extra.getBoolean("EXTRA_KEY_DRY_RUN");
                    res = new Bundle();
                    agent = ABTestingManager.getInstance();
                    int entered;
                    if (agent == null) {
                        BaseLog.w("ABTestingManager", "null agent!");
                        // Without an agent, the caller is told it entered the default code.
                        entered = default_code;
                    } else {
                        entered = agent.enterCode(context, all_codes, default_code, dry_run);
                    }
                    res.putInt("RESULT_KEY_ENTERED_CODE", entered);
                    return res;
                }
                break;
            case "absdk_setIsInABTesting":
                if (extra != null) {
                    int[] codes = extra.getIntArray("E_K_CODES_INS_K");
                    boolean[] states = extra.getBooleanArray("E_K_CODES_INS_V");
                    int exptype = extra.getInt("E_K_CODES_TYPE");
                    // Codes and states are paired by index, so both arrays must be non-empty and
                    // of equal length. Otherwise nothing is applied and the call returns null. A
                    // repeated code keeps the last state given, because put overwrites.
                    if (codes != null && states != null && codes.length > 0 && codes.length == states.length) {
                        SparseBooleanArray codeStates = new SparseBooleanArray(codes.length << 1);
                        for (int i = 0; i < codes.length; i++) {
                            codeStates.put(codes[i], states[i]);
                        }
                        AbTestingAgent setIsInABtedting_agent = ABTestingManager
                            .getInstance();
                        if (setIsInABtedting_agent == null) {
                            BaseLog.w("ABTestingManager", "null agent!");
                        } else {
                            setIsInABtedting_agent.setIsInABTestingWithType(context, codeStates, exptype);
                        }
                        // An empty Bundle means the states were accepted, even when no agent was
                        // there to apply them.
                        return new Bundle();
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }
}
