package agent;

import android.text.TextUtils;
import app.util.MainHandler;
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
import datafinder.ProcessEventObserver;
import java.util.concurrent.locks.ReentrantLock;
import kotlin.Unit;

/**
 * The data finder's start-up, run on its init thread: registers the config, the process
 * observers and the gid, loads the stored event limits, then starts the agent. first must be an
 * MTDataFinderConfig and second an AbsAgent.
 */
public final class AgentInitTask implements Runnable {
    public final Object first;
    public final Object second;

    public AgentInitTask(MTDataFinderConfig mTDataFinderConfig, AbsAgent absAgent) {
        this.first = mTDataFinderConfig;
        this.second = absAgent;
    }

    @Override
    public final void run() {
        Object arg = this.second;
        Object target = this.first;
        CloudControlConfig dataFinderConfig = CloudControlConfig.INSTANCE;
        MTDataFinderConfig mTDataFinderConfig = (MTDataFinderConfig) target;
        AbsAgent absAgent = (AbsAgent) arg;
        EventDeviceInfoHelper.registerTeemoConfig(dataFinderConfig);
        ActivityLifecycleFactory.registerAppVisibleCallback(CloudControlConfig.INSTANCE.getApplication(), "mtdf", CloudControlConfig.INSTANCE.getObserverList());
        // Observers and the gid are set up only in the main process. Other processes go
        // straight to loading the event limit.
        if (CloudControlConfig.INSTANCE.getMainProcess()) {
            SubjectDelegate subjectDelegate = CloudControlConfig.INSTANCE.getEventObservers();
            subjectDelegate.addObserver(new ProcessEventObserver());
            CloudControlConfig.INSTANCE.getProcessDelegate().inject(subjectDelegate);
            FakerGidProvider fakerGidProvider = FakerGidProvider.instance;
            String gid$datafinder_release = mTDataFinderConfig.getGid$belrovio();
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
            fakerGidProvider.setRegisterOverseaGidBroadcast(mTDataFinderConfig.getRegisterOverseaGidBroadcast$belrovio());
        }
        JsonUtil.JsonIgnoreErrorWrapper eventCountLimit = SharedJsonStore.store;
        // The stored limit replaces the current one only when the config is initialized
        // and the stored JSON is non-empty. Otherwise the previous limit stays.
        if (!dataFinderConfig.isInitialized()) {
            DataFinderLog.INSTANCE.e("CaseCounter", "init failure!");
        } else {
            try {
                StorageManager storageManager = CloudControlConfig.storageManager;
                String limitJson = storageManager != null ? storageManager.get(Persistence.I_EVENT_COUNT_LIMIT) : null;
                if (!TextUtils.isEmpty(limitJson)) {
                    SharedJsonStore.store = limitJson != null ? JsonUtil.with(limitJson) : null;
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
        absAgent.onInitialized();
        ReentrantLock reentrantLock = SoloUploadTask.Companion.getBufferLock();
        // Each run creates a fresh encoder and data security object, replacing any left by
        // an earlier run.
        SoloUploadTask.Companion.setEncoder(new DataAssembler());
        SoloUploadTask.Companion.setDataSecurity(new DataSecurity(dataFinderConfig));
        // Posted to the main handler, so it runs after this method returns, not inline.
        MainHandler.handler.post(new ProcessStartDispatchTask(1));
    }
}
