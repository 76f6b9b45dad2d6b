/*
 * Assembles the request JSON that gid info requests share: the identifiers stored from an earlier
 * run, the identifiers read now, basic device details and the subclass's request items. The
 * constructor takes every snapshot once, so a request object reflects the device as it was when
 * the object was created. buildRequestItems, by contrast, is only called when buildRequestJson
 * runs. Subclasses supply the items and the reply parsing, and GidRequestCore encrypts the JSON
 * produced here.
 */
package com.renvozo.library.analytics.gid.core;

import com.renvozo.library.analytics.base.utils.JsonUtil;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.bradalin.dart.GidInfoInternal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Teemo sdk gid info mode
 */
abstract class GidInfoRequest<Result> extends GidRequestCore<Result> {

    /**
     * Identifiers gathered now for this request, sent as current_info.
     */
    protected final GidInfoInternal currentInfo;
    /**
     * Identifiers stored by GidHelper, sent as old_info along with their gid when the model check
     * passes.
     */
    protected final GidInfoInternal oldInfo;

    /**
     * Result of GidHelper.checkFirstRun taken at construction, sent as bi.first.
     */
    protected final boolean firstInstall;

    protected final String model;
    protected final String systemVersion;
    protected final String resolution;
    protected final String language;

    public GidInfoRequest(BaseTConfig ctx) {
        super(ctx);
        // init old and current gidInfo
        this.oldInfo = GidHelper.buildGidInfo(ctx);
        this.currentInfo = new GidInfoInternal(ctx);

        this.firstInstall = GidHelper.checkFirstRun(ctx);
        this.model = currentInfo.getDeviceModel();
        this.systemVersion = DeviceUtil.HardwareUtil.getOSVersion(ctx);
        this.resolution = DeviceUtil.HardwareUtil.getResolution(ctx.getContext(), ctx);
        this.language = AppUtil.getLanguageAndCountryCombine();
    }

    /**
     * Items placed under the request key; called once for each buildRequestJson call.
     */
    public abstract JSONArray buildRequestItems();


    @Override
    public String buildRequestJson() {
        String gid = "";
        JSONObject old = null;

        // o holds the current snapshot and c the stored one, and the rest of the method uses them
        // in that sense.
        final GidInfoInternal o = currentInfo;
        final GidInfoInternal c = oldInfo;

        // old model is set and differs from the current one: reset old info
        if (TextUtils.isEmpty(c.getDeviceModel()) || TextUtils.equals(c.getDeviceModel(), currentInfo.getDeviceModel())) {
            gid = c.getId();
            old = JsonUtil.with(new JSONObject())
                     .put("imei", c.getImei())
                     .put("iccid", c.getIccId())
                     .put("android_id", c.getAndroidId())
                     .put("mac_addr", c.getMac())
                     .put("advertising_id", c.getAdsId())
                     .put("g_uuid", c.getGuuId())
                     .put("vaid", c.getVaid())
                     .put("oaid", c.getOaid())
                     .put("aaid", c.getAaid())
                     .put("model", c.getDeviceModel())
                     .get();
        } else {
            old = new JSONObject();
        }

        final JSONObject info = JsonUtil.with(new JSONObject())
                                   .put("imei", o.getImei())
                                   .put("iccid", o.getIccId())
                                   .put("android_id", o.getAndroidId())
                                   .put("mac_addr", o.getMac())
                                   .put("advertising_id", o.getAdsId())
                                   .put("g_uuid", o.getGuuId())
                                   .put("vaid", o.getVaid())
                                   .put("oaid", o.getOaid())
                                   .put("aaid", o.getAaid())
                                   .put("model", o.getDeviceModel())
                                   .get();

        // bi carries the device details read in the constructor; they are not read again here.
        final JSONObject bi = JsonUtil.with(new JSONObject())
                                 .put("first", firstInstall)
                                 .put("model", model)
                                 .put("systemVersion", systemVersion)
                                 .put("resolution", resolution)
                                 .put("language", language)
                                 .get();

        final JSONObject req = new JSONObject();
        // If a put throws, the error is logged and the partly filled object is still returned, so
        // the keys after the failing one are missing.
        try {
            req.put("gid", gid);
            req.put("old_info", old);
            req.put("current_info", info);
            req.put("bi", bi);
            req.put("request", buildRequestItems());
        } catch (JSONException e) {
            BaseLog.e(tag, "build req fail", e);
        }
        return req.toString();
    }

}
