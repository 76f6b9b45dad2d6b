/*
 * Turns an activity lifecycle event into a runnable task that forwards the activity's
 * ActivityParam, wrapped in an ObserverAtom, to two recipients held by the TeemoContext singleton:
 * the activity task and the page inscriber. Action codes 1 to 4 select create, visible, invisible
 * and destroy, and any other code only logs a warning.
 */
package analytics3;

import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public final class ActivityDispatcher {
    public final class DispatchTask implements Runnable {
        public final int action;
        public final ObserverAtom<ActivityParam> observer;

        public DispatchTask(ActivityParam activityParam, int i) {
            // The wrapper is built when the task is constructed, so each task carries its own atom
            // around the param it was given.
            this.observer = new ObserverAtom<>(activityParam);
            this.action = i;
        }

        @Override
        public final void run() {
            ObserverAtom<ActivityParam> atom = this.observer;
            int i = this.action;
            // Create and visible notify the activity task before the page inscriber, while
            // invisible and destroy notify the page inscriber first, so teardown runs in the
            // reverse order of setup.
            if (i == 1) {
                TeemoContext instance = TeemoContext.instance();
                instance.getActivityTask().create(atom);
                instance.getActivityPageInscriber().create(atom);
            } else if (i == 2) {
                TeemoContext instance = TeemoContext.instance();
                instance.getActivityTask().visible(atom);
                instance.getActivityPageInscriber().visible(atom);
            } else if (i == 3) {
                TeemoContext instance = TeemoContext.instance();
                instance.getActivityPageInscriber().invisible(atom);
                instance.getActivityTask().invisible(atom);
            } else if (i == 4) {
                TeemoContext instance = TeemoContext.instance();
                instance.getActivityPageInscriber().destroy(atom);
                instance.getActivityTask().destroy(atom);
            } else {
                TeemoLog.w("ActivityAsyncDispatcher", "What are you want todo?");
            }
        }
    }
}
