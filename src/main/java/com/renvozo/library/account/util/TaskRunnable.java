package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.analytics.base.crypto.DataSecurity;
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper;
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.base.observer.SubjectDelegate;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.JsonUtil;
import com.renvozo.library.appcia.crash.ProcessStartDispatchTask;
import com.renvozo.library.datafinder.MTDataFinderConfig;
import com.renvozo.library.datafinder.log.DataFinderLog;

import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;
import agent.AbsAgent;
import agent.CloudControlConfig;
import agent.DataAssembler;
import agent.FakerGidProvider;
import app.util.MainHandler;
import datafinder.ProcessEventObserver;
import agent.SharedJsonStore;
import agent.SoloUploadTask;

/**
 * One runnable with two jobs, picked by mode. The constructor used fixes the mode: 0 shows a
 * captcha message and 1 runs data finder start-up.
 */
public final class TaskRunnable implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;

    public TaskRunnable(BaseAccountSdkActivity activity, String message) {
        this.mode = 0;
        this.first = activity;
        this.second = message;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        Object arg = this.second;
        Object target = this.first;
        switch (currentMode) {
            case 0:
                AccountSdkCaptchaUtil.dismissAndToast((BaseAccountSdkActivity) target, (String) arg);
                return;
            // Mode 1, and any mode other than 0, lands here. first must be an MTDataFinderConfig
            // and second an AbsAgent, or the casts throw.
            default:
                CloudControlConfig dataFinderConfig = CloudControlConfig.instance;
                MTDataFinderConfig mTDataFinderConfig = (MTDataFinderConfig) target;
                AbsAgent absAgent = (AbsAgent) arg;
                EventDeviceInfoHelper.registerTeemoConfig(dataFinderConfig);
                ActivityLifecycleFactory.registerAppVisibleCallback(CloudControlConfig.application, "mtdf", CloudControlConfig.observerList);
                // Observers and the gid are set up only in the main process. Other processes go
                // straight to loading the event limit.
                if (CloudControlConfig.isMainProcess) {
                    SubjectDelegate subjectDelegate = CloudControlConfig.eventObservers;
                    subjectDelegate.addObserver(new ProcessEventObserver());
                    CloudControlConfig.processDelegate.subjectDelegate = subjectDelegate;
                    FakerGidProvider fakerGidProvider = FakerGidProvider.instance;
                    String gid$datafinder_release = mTDataFinderConfig.getGid$datafinder_release();
                    fakerGidProvider.getClass();
                    // An empty or null gid leaves any gid already stored in place.
                    if (TextUtils.isEmpty(gid$datafinder_release)) {
                        DataFinderLog.INSTANCE.i("FakerGidProvider", "enter null value is not effect!");
                    } else {
                        synchronized (fakerGidProvider) {
                            FakerGidProvider.gid = gid$datafinder_release;
                            Unit unit = Unit.INSTANCE;
                        }
                    }
                    fakerGidProvider.setRegisterOverseaGidBroadcast(mTDataFinderConfig.getRegisterOverseaGidBroadcast$datafinder_release());
                }
                JsonUtil.JsonIgnoreErrorWrapper eventCountLimit = SharedJsonStore.eventCountLimit;
                // The stored limit replaces the current one only when the config is initialized
                // and the stored JSON is non-empty. Otherwise the previous limit stays.
                if (!dataFinderConfig.isInitialized()) {
                    DataFinderLog.INSTANCE.e("CaseCounter", "init failure!");
                } else {
                    try {
                        StorageManager storageManager = CloudControlConfig.storageManager;
                        String limitJson = storageManager != null ? storageManager.get(Persistence.I_EVENT_COUNT_LIMIT) : null;
                        if (!TextUtils.isEmpty(limitJson)) {
                            SharedJsonStore.eventCountLimit = limitJson != null ? JsonUtil.with(limitJson) : null;
                        }
                    } catch (Throwable e) {
                        DataFinderLog log = DataFinderLog.INSTANCE;
                        // Below log level 4 a failure here is rethrown and ends this run before
                        // the agent starts. At level 4 and above it is logged and start-up
                        // continues.
                        if (log.getLevel() < 4) {
                            throw e;
                        }
                        log.e("CaseCounter", "", e);
                    }
                }
                absAgent.start2();
                ReentrantLock reentrantLock = SoloUploadTask.bufferLock;
                // Each run creates a fresh encoder and data security object, replacing any left by
                // an earlier run.
                SoloUploadTask.encoder = new DataAssembler();
                SoloUploadTask.dataSecurity = new DataSecurity(dataFinderConfig);
                // Posted to the main handler, so it runs after this method returns, not inline.
                MainHandler.handler.post(new ProcessStartDispatchTask(1));
                return;
        }
    }

    public TaskRunnable(MTDataFinderConfig mTDataFinderConfig, AbsAgent absAgent) {
        this.mode = 1;
        CloudControlConfig dataFinderConfig = CloudControlConfig.instance;
        this.first = mTDataFinderConfig;
        this.second = absAgent;
    }
}
