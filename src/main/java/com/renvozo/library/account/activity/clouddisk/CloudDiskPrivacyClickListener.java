/*
 * Handles two privacy-related clicks. Type 0 passes the OAuth screen and its login session to that
 * screen's authorize handler. Any other type reports a privacy clause click on the VIP half window
 * and notifies the window's callback. Target and extra change meaning between branches: the target
 * is the activity or the window config, and the extra is the session or the member activity.
 */
package com.renvozo.library.account.activity.clouddisk;

import android.view.View;

import com.renvozo.library.account.util.login.CloudDiskLoginSession;
import com.renvozo.library.talnenix.TalneNix;
import com.renvozo.library.mtsubxml.VipWindowCallback;
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe;
import com.renvozo.library.mtsubxml.ui.LanveBexMixedMemberActivity;

import app.logging.TalneNixAnalytics;

import api.model.EntranceCategoryConfigListByGroupData;

import java.util.LinkedHashSet;

/** Click listener shared by several screens; {@link #type} selects which handler runs. */
public final class CloudDiskPrivacyClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object extra;

    public CloudDiskPrivacyClickListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        Object obj = this.extra;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                AccountCloudDiskOAuthActivity.onAuthorizeClick((AccountCloudDiskOAuthActivity) obj2, (CloudDiskLoginSession) obj, view);
                return;
            default:
                TalneNixWindowConfigForServe serve = (TalneNixWindowConfigForServe) obj2;
                LanveBexMixedMemberActivity lanveBexMixedMemberActivity = (LanveBexMixedMemberActivity) obj;
                EntranceCategoryConfigListByGroupData entranceCategoryConfigListByGroupData = LanveBexMixedMemberActivity.currentMemberInfo;
                LinkedHashSet<TalneNix.EventListener> listeners = TalneNixAnalytics.listeners;
                // The source and custom parameters come from the config's point args, which are
                // read without a null check, so they must be set before the window shows.
                TalneNixAnalytics.trackEventWithDefaults("vip_halfwindow_privacy_clause_click", 0, null, null, 0, null, 0, 0,
                        serve.getPointArgs().getSource(), 0, null, null, null,
                        serve.getPointArgs().getCustomParams(), 7934);
                VipWindowCallback vipWindowCallback = serve.getVipWindowCallback();
                // The callback is optional; without one the click is only tracked.
                if (vipWindowCallback != null) {
                    vipWindowCallback.onActivityDestroyed(lanveBexMixedMemberActivity);
                    return;
                }
                return;
        }
    }
}
