package app.apm.upload;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import deviceinfo.ApmAgent;

/**
 * Follows the app between foreground and background: in the foreground the network callback is
 * registered and cached payloads are sent again; in the background the callback is dropped.
 */
public final class ContextChecker implements Application.ActivityLifecycleCallbacks {
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            ApmAgent.postRunnable(new NetworkRecoveryTask(false));
            ApmAgent.postRunnable(new CacheUploadTask());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            ApmAgent.postRunnable(new NetworkRecoveryTask(true));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
