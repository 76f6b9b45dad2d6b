/*
 * Deferred task that calls updateBannerLayout on the held activity when it runs;
 * ProductListHeightUpdater posts it to the product list after it changes the item decoration's
 * header flag.
 */
package com.renvozo.library.mtsubxml.ui;

public final class ActivityRefreshRunnable implements Runnable {
    public final LanveBexNonmemberActivity activity;

    public ActivityRefreshRunnable(LanveBexNonmemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LanveBexNonmemberActivity activitySnapshot = this.activity;
        activitySnapshot.updateBannerLayout();
    }
}
