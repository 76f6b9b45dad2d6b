package com.renvozo.library.account.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment;
import com.renvozo.library.account.activity.screen.fragment.NormalBindPhoneDialogFragment;
import com.renvozo.library.account.widget.AccountSdkUpgradeDataDialog;
import com.renvozo.library.mtsubxml.TalneNixWindowConfig;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.PaymentRetentionDialog;
import com.renvozo.library.mtsubxml.widget.VipRetainDialog;

import app.billing.util.SubscribeAnalytics;
import app.logging.TalneNixAnalytics;

import api.model.ProductListData;

import java.util.HashMap;

/**
 * Routes clicks for several unrelated screens through one class. The type chosen at construction
 * decides how target is cast, so a target of the wrong class throws ClassCastException on click.
 */
public final class ActionClickListener implements View.OnClickListener {
   public final int type;
   public final Object target;

   public ActionClickListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      int type = this.type;
      Object target = this.target;
      switch (type) {
         case 0:
            // Each numbered case must be paired with a target of the class cast here.
            AccountSdkLoginMethodActivity.onLoginMethodClick((AccountSdkLoginMethodActivity) target, view);
            return;
         case 1:
            AccountSdkSmsInputFragment.onViewClick((AccountSdkSmsInputFragment) target, view);
            return;
         case 2:
            NormalBindPhoneDialogFragment.onViewClick((NormalBindPhoneDialogFragment) target, view);
            return;
         case 3:
            AccountSdkUpgradeDataDialog.Builder.onViewClick((AccountSdkUpgradeDataDialog) target, view);
            return;
         case 4: {
            // For this case the target is a root view. Both lookups may return null, so each is
            // checked before use.
            View root = (View) target;
            NestedScrollView scrollView = (NestedScrollView) root.findViewById(R.id.talnenix_activity_sv);
            if (scrollView != null) {
               // 33 is View.FOCUS_UP
               scrollView.f(33);
            }
            View armIcon = root.findViewById(R.id.talnenix_activity_arm_icon);
            if (armIcon != null) {
               // 0 is View.VISIBLE. The icon is shown once the scroll view has been moved.
               armIcon.setVisibility(0);
            }
            return;
         }
         case 5:
            ((PaymentRetentionDialog) target).onCloseClick();
            return;
         // Every type not listed above lands here, so the target must be a VipRetainDialog.
         default: {
            VipRetainDialog vipRetainDialog = (VipRetainDialog) target;
            DialogInterface.OnClickListener confirmClickBlock = vipRetainDialog.confirmClickBlock;
            TalneNixWindowConfig.PointArgs pointArgs = vipRetainDialog.pointArgs;
            // -1 is DialogInterface.BUTTON_POSITIVE. The confirm callback runs before tracking and
            // before the dialog is dismissed.
            confirmClickBlock.onClick(vipRetainDialog, -1);
            ProductListData.ListData listData = vipRetainDialog.exposureParams;
            // The click is tracked only when exposure data exists. pointArgs is read only inside
            // this branch.
            if (listData != null) {
               // "click_btn" is put first, so a custom parameter with the same key replaces it.
               HashMap hashMap = new HashMap(pointArgs.getCustomParams().size());
               hashMap.put("click_btn", "buy");
               hashMap.putAll(pointArgs.getCustomParams());
               SubscribeAnalytics.putHasAddOns(hashMap, listData);
               TalneNixAnalytics.trackEventWithDefaults("vip_retain_halfwindow_click", 0, pointArgs.getMaterialId(), null, 0, pointArgs.getFunctionId(), listData.getSubPeriod(), listData.getProductType(), 0, 0, listData.getProductId(), null, null, hashMap, 6938);
            }
            // The dialog is dismissed whether or not the event was tracked.
            vipRetainDialog.dismiss();
            return;
         }
      }
   }
}
