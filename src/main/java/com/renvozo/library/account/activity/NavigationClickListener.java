/*
 * Routes one click to the handler for the type given at construction. Types 0 to 4 forward the
 * target and view to a static click handler on an activity or fragment. Any other type logs a
 * continue click on a retention dialog, then closes it and notifies its callback. The target is
 * cast only when clicked, so an object of the wrong class for its type fails at that point rather
 * than when it is built.
 */
package com.renvozo.library.account.activity;

import android.view.View;

import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskOAuthSMSActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginDialogFragment;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.mtsubxml.widget.RetentionDialog;

import app.logging.TalneNixAnalytics;

import java.util.HashMap;

public final class NavigationClickListener implements View.OnClickListener {
   public final int type;
   /**
    * Typed as View.OnCreateContextMenuListener, an interface that the Android Activity and
    * Fragment classes implement, so anything passed in must implement it. onClick then casts it to
    * the class its type needs.
    */
   public final View.OnCreateContextMenuListener target;

   public NavigationClickListener(View.OnCreateContextMenuListener target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (this.type) {
         case 0:
            BaseAccountSdkActivity.onViewClick((BaseAccountSdkActivity) this.target, view);
            return;
         case 1:
            AccountCloudDiskOAuthSMSActivity.onAuthorizeClick((AccountCloudDiskOAuthSMSActivity) this.target, view);
            return;
         case 2:
            AccountSdkLoginEmailActivity.onHelpClick((AccountSdkLoginEmailActivity) this.target, view);
            return;
         case 3:
            PlatformLoginDialogFragment.onHelpClick((PlatformLoginDialogFragment) this.target, view);
            return;
         case 4:
            AccountSdkChooseCityActivity.onBackClicked((AccountSdkChooseCityActivity) this.target, view);
            return;
         // Every type above 4 ends up here.
         default: {
            RetentionDialog retentionDialog = (RetentionDialog) this.target;
            HashMap hashMap = new HashMap();
            hashMap.put("renewal_reward_id", retentionDialog.retentionData.getRenewalRewardId());
            hashMap.put("click_type", "continue");
            // The event name depends on isSecondPop, so a second retention popup reports under its
            // own event name while the map keeps the same keys.
            TalneNixAnalytics.trackEventWithDefaults(retentionDialog.isSecondPop ? "vip_termination_retention_second_pop_click" : "vip_termination_retention_pop_click", 0, null, null, 0, null, 0, 0, 0, 0, null, null, null, hashMap, 8190);
            // The dialog is dismissed before its callback runs, so the callback receives a dialog
            // that is already closed, passed with -2.
            retentionDialog.dismiss();
            retentionDialog.callback.onClick(retentionDialog, -2);
            return;
         }
      }
   }
}
