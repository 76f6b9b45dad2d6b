/*
 * Builds a gid request that carries one event item and reduces the server reply to its status
 * code. GidInfoRequest supplies the shared device fields, and its buildRequestJson calls
 * buildRequestItems here to fill the request array.
 */
package com.renvozo.library.analytics.gid.core;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.gid.GidBaseResult;
import com.renvozo.library.analytics.gid.GidExtendResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Teemo sdk gid base struct
 */
class GidBaseRequest extends GidInfoRequest<GidBaseResult> {

    private final String eventType;
    private final JSONObject extraData;

    public GidBaseRequest(BaseTConfig ctx, String eventType, JSONObject extraData) {
        super(ctx);
        this.eventType = eventType;
        this.extraData = extraData;
    }

    /**
     * The reply body is only logged, and only when the log level is 3 or lower. The result holds
     * nothing but httpCode as its state, so callers can only test success.
     */
    @Override
    public GidBaseResult parseResult(String json, short httpCode) {
        if (BaseLog.getLevel() <= 3) {
            BaseLog.d(tag, "" + json);
        }
        GidBaseResult r = new GidExtendResult();
        r.setState(httpCode);
        return r;
    }

    @Override
    public JSONArray buildRequestItems() {
        final JSONArray items = new JSONArray();
        // A null or empty eventType gives an empty array, so no item is sent.
        if (!TextUtils.isEmpty(eventType)) {
            JsonUtil.JsonIgnoreErrorWrapper item;
            // null protected
            if (extraData != null) {
                // The item starts from the fields of extraData in string form, and then type and
                // time are put over any keys of the same name.
                item = JsonUtil.with(extraData.toString());
            } else {
                item = JsonUtil.with(new JSONObject());
            }
            item.put("type", eventType);
            // The time is taken when buildRequestJson runs, not when the request object is
            // created.
            item.put("time", System.currentTimeMillis());
            items.put(item.get());
        }
        return items;
    }
}
