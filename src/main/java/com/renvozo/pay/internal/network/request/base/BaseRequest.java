/*
 * Base for request objects. It turns annotated public fields into a string parameter map, then
 * appends the shared parameters.
 */
package com.renvozo.pay.internal.network.request.base;

import android.util.Log;

import com.renvozo.pay.PayLauncher;
import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.request.params.CommonParamsUtils;

import app.log.PaySdkLog;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BaseRequest {

    /**
     * 生成参数
     */
    public HashMap<String, String> generateParams() {
        HashMap<String, String> params = new HashMap<>();

        try {
            // getFields returns only public fields, inherited ones included, in no fixed order. A
            // subclass field must be public and marked Submit to be sent.
            Field[] fields = getClass().getFields();
            for (Field field : fields) {
                PaySdkLog.logDebug("[BillingManager] fields:" + field.getName());
                if (field.isAnnotationPresent(Submit.class)) {
                    // Each Submit field must be a String, and another type throws
                    // ClassCastException. The catch then returns the entries gathered so far,
                    // without common parameters. Null values are left out, and each key is the
                    // field name.
                    String value = (String) field.get(this);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                }
            }
        } catch (Exception e) {
            if (PaySdkLog.logEnabled) {
                Log.e("MTPaySDK", "[BillingManager]  error occured:" + params.size(), e);
            }
            PaySdkLog.logWarning(Log.getStackTraceString(e));
            return params;
        }

        PaySdkLog.logDebug("[BillingManager] before addCommonParams: size():" + params.size());
        // Common parameters are added only when every field was read without error.
        CommonParamsUtils.addCommonParams(PayLauncher.appContext, params);

        return params;
    }

}
