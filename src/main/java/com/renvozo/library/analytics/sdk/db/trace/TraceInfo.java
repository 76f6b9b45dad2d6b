/*
 * Holds one trace record: an id, a module id, a source, display info, a remaining use count, and
 * how later updates treat the info. The record is stored and restored as ContentValues through one
 * shared set of column keys, while only the id, module id, source and info are exported as JSON.
 * The info length cap comes from cloud control and, once read, is cached in a static field for the
 * rest of the process. The use count is spent one call at a time by isValidAfterCountDown.
 */
package com.renvozo.library.analytics.sdk.db.trace;

import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

/**
 * 追踪信息数据实体
 */
public final class TraceInfo {

    /**
     * trace info的最长from字段长度
     */
    public static final int MAX_FROM_LENGTH = 100;
    /**
     * trace info的最长modelId字段长度
     */
    public static final int MAX_MODEL_ID_LENGTH = 5;
    /**
     * trace info的最长info字段长度
     */
    public static final int MAX_INFO_LENGTH = 300;

    /**
     * trace info的infoUpdateType类型为替换
     */
    public static final int INFO_UPDATE_TYPE_OVERRIDE = 1;
    /**
     * trace info的infoUpdateType类型为追加
     */
    public static final int INFO_UPDATE_TYPE_APPEND = 2;

    /**
     * 缓存的最大info字符串长度，小于0表示尚未读取
     */
    private static int cachedMaxInfoLength = -1;

    /**
     * trace 标识
     */
    public String traceId;

    /**
     * 模块编号
     */
    public String modelId;

    /**
     * 来源信息
     */
    public String from;

    /**
     * 信息是否进行更新
     */
    public boolean isUpdate;

    /**
     * 信息更新类型（替换或追加）
     */
    public int infoUpdateType;

    /**
     * 事件展示信息
     */
    public String info;

    /**
     * 生存次数
     */
    public int limit;

    /**
     * 构造器
     */
    public TraceInfo(String traceId, String modelId, String from, String info, int limit) {
        // This form starts a record as not an update with override mode; the seven-argument form
        // sets both explicitly.
        this.traceId = traceId;
        this.modelId = modelId;
        this.from = from;
        this.info = info;
        this.limit = limit;
        this.isUpdate = false;
        this.infoUpdateType = INFO_UPDATE_TYPE_OVERRIDE;
    }

    /**
     * 构造器
     */
    public TraceInfo(String traceId, String modelId, String from, String info, int limit, boolean isUpdate, int infoUpdateType) {
        this.traceId = traceId;
        this.modelId = modelId;
        this.from = from;
        this.info = info;
        this.limit = limit;
        this.isUpdate = isUpdate;
        this.infoUpdateType = infoUpdateType;
    }

    /**
     * Reverses wrapperContentValues using the same keys, and returns null for a null input. limit,
     * is_update and info_update_type are unboxed into primitive parameters, so each of those keys
     * must hold a value.
     */
    public static TraceInfo getFromContentValues(ContentValues value) {
        if (value == null) {
            return null;
        }

        return new TraceInfo(
                value.getAsString("trace_id"),
                value.getAsString("model_id"),
                value.getAsString("from"),
                value.getAsString("info"),
                value.getAsInteger("limit"),
                value.getAsBoolean("is_update"),
                value.getAsInteger("info_update_type"));
    }

    /**
     * Returns the cached cap once it is zero or more. Without a context or cloud control center it
     * returns 300 without caching, so a later call can still read the cloud value.
     */
    public static int getMaxInfoLength() {
        if (cachedMaxInfoLength >= 0) {
            return cachedMaxInfoLength;
        }
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null || teemoContext.getCloudControlCenter() == null) {
            return MAX_INFO_LENGTH;
        }
        // 300 is passed as the fallback; the result is cached, and only a negative result would be
        // fetched again on the next call.
        cachedMaxInfoLength = teemoContext.getCloudControlCenter().getTraceInfoInfoNum(MAX_INFO_LENGTH);
        return cachedMaxInfoLength;
    }

    /**
     * On any exception it logs with the module id and returns null rather than a partial object.
     */
    public JsonObject flush2StringJsonObject() {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("trace_id", traceId);
            jsonObject.addProperty("model_id", modelId);
            jsonObject.addProperty("from", from);
            jsonObject.addProperty("info", info);
            return jsonObject;
        } catch (Exception ex) {
            TeemoLog.e("Trace", "error - flush json object" + modelId);
            return null;
        }
    }

    /**
     * 使用一次 次数应该-1，过期返回false
     *
     * @return boolean
     */
    public boolean isValidAfterCountDown() {
        // Decrements before comparing, and also when already expired: limit 2 gives true (1), then
        // false (0), then false (-1).
        return --limit > 0;
    }

    @Override
    public String toString() {
        return "TraceInfo{" +
                "traceId='" + traceId + '\'' +
                ", modelId='" + modelId + '\'' +
                ", from='" + from + '\'' +
                ", info='" + info + '\'' +
                ", limit=" + limit +
                "', isUpdate=" + isUpdate +
                "', infoUpdateType=" + infoUpdateType +
                '}';
    }

    /**
     * Keys here must match those read in getFromContentValues for a record to survive a round
     * trip.
     */
    public ContentValues wrapperContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("trace_id", traceId);
        contentValues.put("model_id", modelId);
        contentValues.put("from", from);
        contentValues.put("info", info);
        contentValues.put("limit", limit);
        contentValues.put("is_update", isUpdate);
        contentValues.put("info_update_type", infoUpdateType);
        return contentValues;
    }
}
