/*
 * Keeps one process-wide OAID in sOaid and mirrors it into StorageManager under DEVICE_ID_OAID,
 * and separately loads, validates and re-fetches the stored advertising ID. initAndGetOaidSync
 * checks the MSA privacy control and then asks the IOAIDHooker taken from WebContent, either
 * synchronously or by an async query, with sNeedSync and sAsyncQueried limiting repeat work.
 * updateOaIDAndAdID always queries asynchronously. Each newly learned OAID is put in sOaid before
 * notifyOaidChanged runs. notifyOaidChanged writes storage and, for a TeemoConfig with a callback,
 * posts an mdid change to the DefaultJobEngine scheduler, but only when the stored value differs.
 */
package com.renvozo.library.analytics.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.entry.BaseMdidInfo;
import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;

import device.WebContent;

/**
 * 统一处理 OaId 和 AdId （广告id）
 */
public class OaIdManagerUtils {
    /**
     * Cleared by the first full attempt in initAndGetOaidSync. After that, a call made while the
     * app is not visible reads storage instead of asking the hooker again.
     */
    private static boolean sNeedSync = true;
    /**
     * Cached OAID, where empty means none is known yet; written by initAndGetOaidSync, setOaid and
     * resetOaid.
     */
    private static String sOaid = "";

    /**
     * Resolved once when the class loads. When it is null, initAndGetOaidSync only returns the
     * cache and updateOaIDAndAdID reports failure to its listener.
     */
    private static final IOAIDHooker sHooker = WebContent.oaidHooker;

    private OaIdManagerUtils() {
        throw new UnsupportedOperationException("this is not supported!");
    }

    public static void refreshOaid(BaseTConfig config) {
        notifyOaidChanged(config);
    }

    /**
     * Returns early when config is null, sOaid is empty, there is no StorageManager, or the stored
     * value already equals sOaid, so repeated calls with the same OAID write and notify once. The
     * callback runs only for a TeemoConfig with a non-null MdidChangedCallback, and BaseMdidInfo
     * is built inside the posted job.
     */
    private static void notifyOaidChanged(BaseTConfig config) {
        if (config == null) {
            BaseLog.i("OaIdManagerUtils", "config is null update failure!");
            return;
        }

        if (TextUtils.isEmpty(sOaid)) {
            BaseLog.i("OaIdManagerUtils", "oaid is null, not need update!");
            return;
        }

        StorageManager manager = config.getStorageManager();
        if (manager == null) {
            return;
        }

        if (TextUtils.equals(sOaid, manager.get(Persistence.DEVICE_ID_OAID))) {
            return;
        }

        BaseLog.i("OaIdManagerUtils", "OnSupport ->OaIdManager oaid = " + sOaid);
        manager.put(Persistence.DEVICE_ID_OAID, sOaid);

        if (config instanceof TeemoConfig) {
            final Mdid.MdidChangedCallback callback = ((TeemoConfig) config).getMdidChangedCallback();
            if (callback == null) {
                return;
            }
            DefaultJobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    BaseMdidInfo baseMdidInfo = new BaseMdidInfo((TeemoConfig) config);
                    callback.onMdidChanged(baseMdidInfo);
                }
            });
        }
    }

    /**
     * Returns the OAID usable right now; with an async-only hooker this is the stored value, and a
     * newer one arrives later through the callback. The privacy check comes before the cache
     * check, so turning off C_MSA_IDS yields "" even while sOaid holds a value.
     */
    public static String initAndGetOaidSync(final BaseTConfig config) {
        if (config == null || sHooker == null) {
            return sOaid;
        }

        Context context = config.getContext();
        if (context == null) {
            return sOaid;
        }

        if (!config.isPrivacyControlOn(PrivacyControl.C_MSA_IDS)) {
            return "";
        }

        if (!TextUtils.isEmpty(sOaid)) {
            return sOaid;
        }

        // 已尝试过且应用不在前台时，直接读取已存储的值
        if (!sNeedSync && !ActivityLifecycleFactory.getCurrentAppSupportedVisible()) {
            try {
                return config.getStorageManager().get(Persistence.DEVICE_ID_OAID);
            } catch (Throwable ignore) {
                // Any failure reading storage, such as a null StorageManager, falls back to the
                // cache, which is empty at this point because a non-empty one returned above.
                return sOaid;
            }
        }
        // Cleared before querying, so a later call while the app is not visible takes the storage
        // path whether or not this attempt finds an OAID.
        sNeedSync = false;

        // The hooker is initialized on every call that gets this far, before support is checked.
        sHooker.init(context);
        if (sHooker.isOaIdSupport()) {

            if (sHooker.canSyncGetValue()) {
                String myOaid = sHooker.queryIdSync(context);
                if (!TextUtils.isEmpty(myOaid)) {
                    sOaid = myOaid;
                    notifyOaidChanged(config);
                    if (BaseLog.getLevel() < Log.INFO) {
                        BaseLog.d("OaIdManagerUtils", "get oaid=" + sOaid);
                    }
                } else {
                    // An empty sync result falls back to the last stored OAID without notifying
                    // anyone.
                    sOaid = config.getStorageManager().get(Persistence.DEVICE_ID_OAID);
                }
            } else {
                // The caller gets the stored value now; an async result, if any, updates sOaid and
                // storage later.
                sOaid = config.getStorageManager().get(Persistence.DEVICE_ID_OAID);
                // The flag is set before the query starts and cleared by its callback in every
                // outcome, so calls made in between skip starting another query.
                if (!sAsyncQueried) {
                    sAsyncQueried = true;
                    sHooker.queryIdAsync(context, new IOaIdAsyncCallback() {
                        @Override
                        public void completed(boolean success, boolean hasId, String oaid) {
                            // Only a successful, non-empty result replaces sOaid; refreshOaid then
                            // stores it and fires the change callback if it differs from storage.
                            if (success && hasId && !TextUtils.isEmpty(oaid)) {
                                setOaid(oaid);
                                refreshOaid(config);
                            }
                            setAsyncQueried(false);
                        }
                    });
                }
            }
        }
        return sOaid;

    }

    /**
     * 重新获取adid
     *
     * @param config BaseTConfig
     * @return String
     */
    public static String reGetADIDSync(final BaseTConfig config) {
        // Unlike updateADID, this always asks DeviceUtil and never reads storage. A non-empty
        // result overwrites the stored ad ID, while an empty one leaves storage alone and is
        // returned as is.
        if (config == null) {
            return "";
        }
        Context context = config.getContext();
        if (context == null) {
            return "";
        }
        //再重新获取
        String adId = DeviceUtil.IdentifyUtil.getAdvertisingId(config.getContext(), config);
        if (!TextUtils.isEmpty(adId)) {
            StorageManager manager = config.getStorageManager();
            if (manager != null) {
                manager.put(Persistence.DEVICE_ID_ADVERTISINGID, adId);
            }
        }
        return adId;
    }

    /**
     * Overwrites the stored ad ID with an empty string; any Throwable, including one from a null
     * config or StorageManager, is swallowed.
     */
    public static void resetADID(BaseTConfig config) {
        try {
            StorageManager manager = config.getStorageManager();
            manager.put(Persistence.DEVICE_ID_ADVERTISINGID, "");
        } catch (Throwable throwable) {
        }
    }

    /**
     * sOaid is cleared only after the storage write succeeds; if config or its StorageManager is
     * null, the exception is swallowed and the cached OAID stays.
     */
    public static void resetOaid(BaseTConfig config) {
        try {
            StorageManager manager = config.getStorageManager();
            manager.put(Persistence.DEVICE_ID_OAID, "");
            sOaid = "";
        } catch (Throwable throwable) {
        }
    }

    /**
     * 从存储中读取adid，如果无效，再重新获取
     *
     * @param config BaseTConfig
     * @return String
     */
    public static String updateADID(BaseTConfig config) {
        if (config == null) {
            return "";
        }
        Context context = config.getContext();
        if (context == null) {
            return "";
        }
        //先从存储中读取
        String adId = config.getStorageManager().get(Persistence.DEVICE_ID_ADVERTISINGID);
        // A valid stored ID is returned without querying; otherwise reGetADIDSync queries again
        // and stores a non-empty result.
        if (DeviceUtil.IdentifyUtil.isValidAdvertisingId(adId)) {
            return adId;
        }
        //存储中的adid无效，重新获取
        return reGetADIDSync(config);
    }

    /**
     * Receives the async OAID outcome together with the ad ID resolved through updateADID.
     */
    public interface IOaIdSupportListener {
        void completed(boolean success, boolean hasId, String oaid, String adid);
    }

    /**
     * listener is called without a null check and gets (false, false, null, null) when config,
     * hooker or context is missing. A non-empty async oaid is written into sOaid before refreshOaid
     * persists it.
     */
    public static void updateOaIDAndAdID(final IOaIdSupportListener listener, final BaseTConfig config) {
        if (config == null || sHooker == null) {
            listener.completed(false, false, null, null);
            return;
        }

        Context context = config.getContext();
        if (context == null) {
            listener.completed(false, false, null, null);
            return;
        }
        sHooker.queryIdAsync(context, new IOaIdAsyncCallback() {
            @Override
            public void completed(boolean success, boolean hasId, String oaid) {
                if (success && hasId && !TextUtils.isEmpty(oaid)) {
                    setOaid(oaid);
                }
                // Runs even when the query failed, so an OAID already cached in sOaid still gets
                // persisted; the ad ID is then resolved synchronously inside this callback before
                // the listener is told.
                refreshOaid(config);
                listener.completed(success, hasId, oaid, updateADID(config));
            }
        });
    }


    /**
     * volatile because the async callback clears it, possibly on a different thread from the one
     * that set it.
     */
    private static volatile boolean sAsyncQueried;

    public static String setOaid(String value) {
        sOaid = value;
        return sOaid;
    }

    public static boolean setAsyncQueried(boolean value) {
        sAsyncQueried = value;
        return sAsyncQueried;
    }

    /**
     * Callers here use oaid only when success and hasId are both true and oaid is non-empty.
     */
    public interface IOaIdAsyncCallback {
        void completed(boolean success, boolean hasId, String oaid);
    }

    /**
     * As used here, init is called first, isOaIdSupport gates any query, and canSyncGetValue
     * chooses between queryIdSync and queryIdAsync.
     */
    public interface IOAIDHooker {
        // 是否支持OAID
        boolean isOaIdSupport();

        // 是否可以同步获取oaid
        boolean canSyncGetValue();

        // 初始化
        void init(Context context);

        // 同步OAID的搜索方法
        String queryIdSync(Context context);

        // 异步OAID的搜索方法
        void queryIdAsync(Context context, final IOaIdAsyncCallback callback);
    }
}
