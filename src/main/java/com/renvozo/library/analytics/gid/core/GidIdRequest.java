/*
 * Sends the stored gid together with the android id and the app key. It returns the reply text
 * with the HTTP state added under a "state" key.
 */
package com.renvozo.library.analytics.gid.core;

import org.json.JSONObject;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.JsonUtil;

/**
 * Teemo sdk gid id mode
 */
class GidIdRequest extends GidRequestCore<String> {

    private final String androidId;
    private final String imei;
    /**
     * Stays null if reading the stored gid info throws in the constructor, because that failure is
     * swallowed.
     */
    private String gid;

    public GidIdRequest(BaseTConfig ctx) {
        super(ctx);
        try {
            gid = GidHelper.buildGidInfo(ctx).getId();
        } catch (Throwable th) {
            // do nothing
        }
        // imei is always sent empty, and that empty value is also what getAndroidId receives.
        this.imei = "";
        this.androidId = DeviceUtil.IdentifyUtil.getAndroidId(ctx.getContext(), imei, ctx);
    }

    @Override
    public String buildRequestJson() {
        return JsonUtil.with(new JSONObject())
                .put("gid", gid)
                .put("android_id", androidId)
                .put("appkey", appKey)
                .put("imei", imei)
                .get()
                .toString();
    }


    @Override
    public String parseResult(String json, short httpCode) {
        // An empty or null reply starts from an empty string instead of the body, so the returned
        // text still carries the state.
        if (TextUtils.isEmpty(json)) {
            return JsonUtil.with("").put("state", httpCode).toString();
        } else {
            return JsonUtil.with(json).put("state", httpCode).toString();
        }
    }
}
