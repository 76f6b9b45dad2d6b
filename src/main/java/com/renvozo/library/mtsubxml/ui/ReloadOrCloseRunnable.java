/*
 * Runnable whose taskType picks one of two jobs: type 0 refreshes the selected item of a pay
 * window presenter, and any other type finishes a weakly held mixed-member activity with a close
 * animation.
 */
package com.renvozo.library.mtsubxml.ui;

import com.renvozo.library.mtsubxml.R;

import java.lang.ref.WeakReference;

public final class ReloadOrCloseRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public ReloadOrCloseRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                LanveBexPayWindowPresenter presenter = (LanveBexPayWindowPresenter) this.target;
                LanveBexDialogPresenter$reloadAllTabProductLists$1$1.refreshSelectedItem(presenter);
                return;
            default:
                LanveBexMixedMemberActivity activity = (LanveBexMixedMemberActivity) ((WeakReference) this.target).get();
                // The weak reference may already be cleared, and then nothing happens; the exit
                // transition is set right after finish.
                if (activity != null) {
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.talnenix_activity_close);
                }
                return;
        }
    }
}
