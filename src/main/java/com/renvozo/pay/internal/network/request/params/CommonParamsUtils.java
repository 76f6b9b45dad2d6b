package com.renvozo.pay.internal.network.request.params;

import android.content.Context;

import java.util.Map;

/**
 * Adds the app and device values every pay request carries.
 */
public final class CommonParamsUtils {
    private static final CommonParamsModel MODEL = new CommonParamsModel();

    private CommonParamsUtils() {
    }

    public static void addCommonParams(Context context, Map<String, String> params) {
        params.put("language", MODEL.readLanguage());
        params.put("version", MODEL.readVersion());
        params.put("channel_id", MODEL.readChannelId());
        params.put("build", String.valueOf(MODEL.readBuild()));
        params.put("pkg_name", MODEL.readPkgName());
        params.put("app_name", context == null ? "" : MODEL.readDisplayName(context));
        params.put("model", MODEL.readModel());
        params.put("os", MODEL.readOs());
    }
}
