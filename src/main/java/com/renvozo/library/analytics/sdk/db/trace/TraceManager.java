package com.renvozo.library.analytics.sdk.db.trace;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.Md5Util;
import com.renvozo.library.analytics.base.utils.RandomUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * 事件追踪管理类
 */
public final class TraceManager {
    /**
     * 最大traceInfo数量
     */
    private static final int MAX_TRACE_COUNT = 200;
    private static final LinkedHashMap<String, TraceInfo> traceMap = new LinkedHashMap<>(32);
    private static volatile String sTraceJson = null;
    private static volatile int sUpdatedCount = 0;

    private TraceManager() {
        // a static class
        throw new UnsupportedOperationException();
    }

    /**
     * 更新或新建模块对应的trace信息，并刷新trace json
     *
     * @param modelId   模块编号
     * @param scheme    来源
     * @param metaInfo  信息
     * @param isUpdate  是否更新已有的trace信息
     * @param limit     信息更新类型（替换或追加）
     */
    public static void updateTrace(String modelId, String scheme, String metaInfo, boolean isUpdate, int limit) {
        synchronized (TraceManager.class) {
            TraceInfo diff = TraceManager.traceMap.get(modelId);
            if (diff != null) {
                if (isUpdate) {
                    if (limit != TraceInfo.INFO_UPDATE_TYPE_APPEND) {
                        diff.from = scheme;
                        diff.info = metaInfo;
                    } else {
                        diff.from = scheme;
                        diff.info += ("\u0007" + metaInfo);
                    }
                } else {
                    if (TeemoLog.getLevel() < 4) {
                        TeemoLog.d("Trace", "modelId=" + modelId + " and from " + scheme + " replace without end");
                    }
                    diff = new TraceInfo(generateTraceId(), modelId, scheme, metaInfo, getDefaultLimit() + sUpdatedCount);
                }
            } else {
                if (TraceManager.traceMap.size() >= MAX_TRACE_COUNT) {
                    TraceManager.traceMap.remove(TraceManager.traceMap.entrySet().iterator().next().getKey());
                }
                diff = new TraceInfo(generateTraceId(), modelId, scheme, metaInfo, getDefaultLimit() + sUpdatedCount);
            }
            TraceManager.traceMap.put(modelId, diff);
            refreshTraceJson();
        }
    }

    public static int clearTraces() {
        synchronized (TraceManager.class) {
            int size = TraceManager.traceMap.size();
            TraceManager.traceMap.clear();
            refreshTraceJson();
            return size;
        }
    }


    private static String generateTraceId() {
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext != null) {
            Context context = teemoContext.getContext();
            if (context != null) {
                String androidId;
                if (ActivityLifecycleFactory.getCurrentAppSupportedVisible()) {
                    androidId = DeviceUtil.IdentifyUtil.getAndroidId(context, "null", teemoContext);
                } else {
                    androidId = "null";
                }
                String token = String.format(Locale.getDefault(), "%d_%s_%s",
                        System.currentTimeMillis(), androidId, RandomUtil.generateString(16));
                return Md5Util.generateMD5(token);
            }
        }

        String token = String.format(Locale.getDefault(), "%d_%s",
                System.currentTimeMillis(), RandomUtil.generateString(24));

        return Md5Util.generateMD5(token);
    }

    /**
     * 这里要做生命期计算，同时还要做标准格式转换
     */
    private static void refreshTraceJson() {
        JsonArray jArray = new JsonArray();

        LinkedList<String> delKeyList = new LinkedList<>();
        for (Map.Entry<String, TraceInfo> entry : traceMap.entrySet()) {
            TraceInfo item = entry.getValue();
            if (item == null) {
                delKeyList.add(entry.getKey());
                continue;
            }
            item.limit -= sUpdatedCount;
            if (item.limit <= 0) {
                if (TeemoLog.getLevel() < 4) {
                    TeemoLog.d("Trace", "trace info delete for overflow :" + item);
                }
                delKeyList.add(entry.getKey());
                continue;
            }
            JsonObject jsonObject = item.flush2StringJsonObject();
            if (jsonObject == null) {
                continue;
            }
            jArray.add(jsonObject);
        }
        for (String key : delKeyList) {
            traceMap.remove(key);
        }

        sUpdatedCount = 0;
        sTraceJson = jArray.toString();
        if (TeemoLog.getLevel() < 4) {
            TeemoLog.d("Trace", "trace info new :" + sTraceJson);
        }
    }

    private static int getDefaultLimit() {
        return 1000;
    }

    /**
     * 获取当前的trace json，同时记录一次使用
     *
     * @return JsonString
     */
    public static String getTraceJson() {
        synchronized (TraceManager.class) {
            sUpdatedCount++;
            return TraceManager.sTraceJson;
        }
    }

    /**
     * 返回当前trace信息的副本
     */
    public static LinkedHashMap<String, TraceInfo> getRestoreTraceInfoMap() {
        synchronized (TraceManager.class) {
            return new LinkedHashMap<>(traceMap);
        }
    }

    /**
     * 使用结束，删除内存中的trace对象
     */
    public static int removeTraces(String... modelIds) {
        synchronized (TraceManager.class) {
            int sum = 0;
            for (String modelId : modelIds) {
                if (traceMap.containsKey(modelId)) {
                    traceMap.remove(modelId);
                    sum++;
                }
            }
            refreshTraceJson();
            return sum;
        }
    }

    /**
     * 加锁刷新trace json
     */
    public static void refresh() {
        synchronized (TraceManager.class) {
            refreshTraceJson();
        }
    }
}
