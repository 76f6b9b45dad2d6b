/*
 * Holds per-page data for an activity: a caller-given hash, the page name, optional start and stop
 * event parameters and a string summary of the launching Intent, which updateIntent recomputes
 * when a new Intent arrives.
 */
package com.renvozo.library.analytics.base.observer.param;

import android.content.Intent;

import com.renvozo.library.analytics.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Deprecated
public class ActivityParam {
    public static final String KEY_INTENT_ACTION = "action";
    public static final String KEY_INTENT_DATA = "data";
    public static final String KEY_INTENT_CATEGORIES = "categories";
    public final int mHashCode;
    public final String mPageName;
    public EventParam.Param[] pageStartParams = null;
    public EventParam.Param[] pageStopParams = null;
    public String mFullName;

    private String intentString;

    public ActivityParam(int hashCode, String pageName, Intent intent) {
        mHashCode = hashCode;
        mPageName = pageName;
        intentString = buildIntentString(intent);
    }

    /**
     * A null intent gives an empty string; otherwise action, data URI and categories are stored
     * under fixed keys, absent ones as null, and the map is rendered by StringUtil.mapToString.
     */
    private static String buildIntentString(Intent intent) {
        if (intent == null) {
            return "";
        }
        String action = intent.getAction();
        String data = intent.getData() != null ? intent.getData().toString() : null;
        Set<String> categories = intent.getCategories();
        String categoriesSet = null;
        if (categories != null && categories.size() > 0) {
            // Categories are joined with "=", e.g. {A, B} gives "A=B" in the set's iteration
            // order.
            categoriesSet = StringUtil.join(categories.toArray(new String[categories.size()]), "=");
        }

        Map<String, String> map = new HashMap<>();
        map.put(KEY_INTENT_ACTION, action);
        map.put(KEY_INTENT_DATA, data);
        map.put(KEY_INTENT_CATEGORIES, categoriesSet);
        return StringUtil.mapToString(map);
    }

    public String getIntentString() {
        return intentString;
    }

    public void updateIntent(Intent intent) {
        intentString = buildIntentString(intent);
    }
}
