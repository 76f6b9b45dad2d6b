/*
 * Asks the server for extended gid data for one or more types and maps the reply onto a
 * GidExtendResult. GidInfoRequest supplies the device fields and places the items built here under
 * its request key.
 */
package com.renvozo.library.analytics.gid.core;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.GsonHelper;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.analytics.gid.GidExtendResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Teemo sdk gid extend struct
 */
class GidExtendRequest extends GidInfoRequest<GidExtendResult> {

    private final String[] types;

    public GidExtendRequest(BaseTConfig ctx, String... types) {
        super(ctx);
        this.types = types;
    }


    @Override
    public GidExtendResult parseResult(String json, short httpCode) {
                // A null body, or JSON that GsonHelper cannot map, still yields a non-null empty
                // result, so the returned object always has httpCode stored as its state.
                BaseLog.d(tag, "origin response=" + json);
        GidExtendResult r = null;
        if (json != null) {
            r = GsonHelper.toClass(json, GidExtendResult.class);
        }
        if (r == null) {
            r = new GidExtendResult();
        }
        r.setState(httpCode);
        return r;
    }

    @Override
    public JSONArray buildRequestItems() {
        final JSONArray items = new JSONArray();
        // Each non-empty type becomes an item with only a type key, and null or empty entries are
        // skipped. For example, types ("a", "", "b") give two items.
        for (String t : types) {
            if (!TextUtils.isEmpty(t)) {
                items.put(JsonUtil.with(new JSONObject()).put("type", t).get());
            }
        }
        return items;
    }
}
