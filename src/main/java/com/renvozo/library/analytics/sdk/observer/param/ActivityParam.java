/*
 * Holds page data for one activity: a hash code and page name given at construction, a full name,
 * a referrer, page start and stop parameters, and a string built from the intent's action, data
 * and categories. That intent string is rebuilt whenever updateIntent receives a new intent.
 */
package com.renvozo.library.analytics.sdk.observer.param;

import android.content.Intent;

import com.renvozo.library.analytics.base.observer.param.EventParam.Param;
import com.renvozo.library.analytics.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Set;

/**
 * Activity参数类
 */
public class ActivityParam {
    public static final String KEY_INTENT_ACTION = "action";
    public static final String KEY_INTENT_DATA = "data";
    public static final String KEY_INTENT_CATEGORIES = "categories";


    public final int hashCode;
    public final String pageName;
    /**
     * 从意图里面获取
     */
    private String intentString;
    /**
     * Activity全名
     */
    public String fullName;
    /* page start into parameters */
    public Param[] pageStartParams = null;

    /* page stop into parameters */
    public Param[] pageStopParams = null;

    /**
     * 来源页面
     */
    public String referrer;

    public ActivityParam(int hashCode, String pageName, Intent intent) {
        this.hashCode = hashCode;
        this.pageName = pageName;
        this.intentString = buildIntentString(intent);
    }

    // 将action、data、categories拼成字符串，categories以"="连接
    private static String buildIntentString(Intent intent) {
        // A missing intent is stored as an empty string rather than null.
        if (intent == null) {
            return "";
        }
        String action = intent.getAction();
        String data = intent.getData() != null ? intent.getData().toString() : null;

        String categories = null;
        Set<String> categorySet = intent.getCategories();
        // Categories are joined with "=" only when present, e.g. a set holding A and B gives "A=B"
        // in the set's iteration order; a null or empty set leaves the value null, as does a
        // missing action or data.
        if (categorySet != null && categorySet.size() > 0) {
            categories = StringUtil.join(categorySet.toArray(new String[categorySet.size()]), "=");
        }

        HashMap<String, String> packData = new HashMap<>();
        packData.put(KEY_INTENT_ACTION, action);
        packData.put(KEY_INTENT_DATA, data);
        packData.put(KEY_INTENT_CATEGORIES, categories);

        // The map always holds all three keys, with null values for the parts that are absent.
        return StringUtil.mapToString(packData);
    }

    public String getIntentString() {
        return intentString;
    }

    public void updateIntent(Intent newIntent) {
        this.intentString = buildIntentString(newIntent);
    }

}
