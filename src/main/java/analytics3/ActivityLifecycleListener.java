/*
 * Receives Android activity lifecycle callbacks and, for the created, started, stopped and
 * destroyed events, builds an ActivityParam and posts a DispatchTask with action code 1, 2, 3 or 4
 * to the JobEngine scheduler. The paused, resumed and save-state callbacks do nothing. The started
 * and stopped events also attach extra page data before posting. The dispatcher field must be set
 * before any of the four handled callbacks fire.
 */
package analytics3;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.lifecycle.TeemoPageAutoEventParamsProvider;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Each handled callback builds its task as an inner instance of this dispatcher, so a null
     * value here makes those callbacks throw NullPointerException.
     */
    public ActivityDispatcher dispatcher;

    /**
     * With a TeemoContext instance present, the param comes from its collector. Without one, a
     * minimal param is built from the activity's hashCode, a null second field and its intent,
     * which requires a non-null activity.
     */
    public static ActivityParam toActivityParam(Activity activity) {
        TeemoContext instance = TeemoContext.instance();
        return instance != null ? instance.getActivityParamCollector().collector(activity) : new ActivityParam(activity.hashCode(), null, activity.getIntent());
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityDispatcher activityDispatcher = this.dispatcher;
        ActivityParam activityParam = toActivityParam(activity);
        JobEngine.scheduler().post(activityDispatcher.new DispatchTask(activityParam, 1));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        ActivityDispatcher activityDispatcher = this.dispatcher;
        ActivityParam activityParam = toActivityParam(activity);
        JobEngine.scheduler().post(activityDispatcher.new DispatchTask(activityParam, 4));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ActivityParam activityParam = toActivityParam(activity);
        // The class name and referrer are filled only for a non-null activity, and a null referrer
        // from getReferrer leaves the referrer field null.
        if (activity != null) {
            activityParam.fullName = activity.getClass().getName();
            Uri referrer = activity.getReferrer();
            activityParam.referrer = referrer != null ? referrer.toString() : null;
        }
        // Page start params are taken only when the collector gave the param a page name and the
        // activity implements the provider interface.
        if (activityParam.pageName != null && (activity instanceof TeemoPageAutoEventParamsProvider)) {
            activityParam.pageStartParams = ((TeemoPageAutoEventParamsProvider) activity).getTeemoPageStartParams();
        }
        ActivityDispatcher activityDispatcher = this.dispatcher;
        JobEngine.scheduler().post(activityDispatcher.new DispatchTask(activityParam, 2));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        ActivityParam activityParam = toActivityParam(activity);
        // Page stop params follow the same rule as the start params: a page name must be present
        // and the activity must implement the provider.
        if (activityParam.pageName != null && (activity instanceof TeemoPageAutoEventParamsProvider)) {
            activityParam.pageStopParams = ((TeemoPageAutoEventParamsProvider) activity).getTeemoPageStopParams();
        }
        ActivityDispatcher activityDispatcher = this.dispatcher;
        JobEngine.scheduler().post(activityDispatcher.new DispatchTask(activityParam, 3));
    }
}
