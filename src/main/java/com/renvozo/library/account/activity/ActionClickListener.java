package com.renvozo.library.account.activity;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.renvozo.library.account.widget.AccountSdkUpgradeDataDialog;
import com.renvozo.library.mtsubxml.R;

import kotlin.NoWhenBranchMatchedException;

/**
 * Routes clicks for several unrelated screens through one class. The type chosen at construction
 * decides how target is cast, so a target of the wrong class throws ClassCastException on click.
 * Types 1 and 2 (static `onViewClick` forms of the SMS input and bind-phone screens' private click
 * handlers, which those screens do not have), 5 (`PaymentRetentionDialog`, which stays out of the
 * build) and the last type (a `VipRetainDialog` confirm through a `confirmClickBlock` that the
 * dialog does not have) are left out; nothing in the build builds them.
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
         case 2:
            throw new NoWhenBranchMatchedException();
         case 3:
            AccountSdkUpgradeDataDialog.Builder.dismissForCancel((AccountSdkUpgradeDataDialog) target, view);
            return;
         case 4: {
            // For this case the target is a root view. Both lookups may return null, so each is
            // checked before use.
            View root = (View) target;
            NestedScrollView scrollView = (NestedScrollView) root.findViewById(R.id.talnenix_activity_sv);
            if (scrollView != null) {
               scrollView.fullScroll(View.FOCUS_UP);
            }
            View armIcon = root.findViewById(R.id.talnenix_activity_arm_icon);
            if (armIcon != null) {
               // The icon is shown once the scroll view has been moved.
               armIcon.setVisibility(View.VISIBLE);
            }
            return;
         }
         default:
            throw new NoWhenBranchMatchedException();
      }
   }
}
