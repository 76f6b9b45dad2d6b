/*
 * Dispatches a cancel or close click to one of three targets, chosen by the type fixed at
 * construction. Type 0 forwards to the login method activity's static cancel handler, and type 1
 * closes a payment retention dialog. Any other type logs a cancel click for a VIP retain dialog
 * and dismisses it. The target is cast only when clicked, so a target whose class does not match
 * its type throws ClassCastException at that point.
 */
package com.renvozo.library.account.activity;

import android.view.View;

import com.renvozo.library.mtsubxml.TalneNixWindowConfig;
import com.renvozo.library.mtsubxml.widget.PaymentRetentionDialog;
import com.renvozo.library.mtsubxml.widget.VipRetainDialog;

import app.billing.util.SubscribeAnalytics;
import app.logging.TalneNixAnalytics;

import api.model.ProductListData;

import java.util.HashMap;

public final class CancelClickListener implements View.OnClickListener {
   public final int type;
   public final Object target;

   public CancelClickListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      int type = this.type;
      Object target = this.target;
      switch (type) {
         case 0:
            AccountSdkLoginMethodActivity.onLoginMethodCancelClick((AccountSdkLoginMethodActivity) target, view);
            return;
         case 1:
            ((PaymentRetentionDialog) target).onCloseClick();
            return;
         // Every type other than 0 or 1 lands here, so an unexpected type value is treated as a
         // VIP retain dialog.
         default: {
            VipRetainDialog vipRetainDialog = (VipRetainDialog) target;
            TalneNixWindowConfig.PointArgs pointArgs = vipRetainDialog.pointArgs;
            ProductListData.ListData listData = vipRetainDialog.exposureParams;
            // The click is logged only when exposure data is present, but the dialog is dismissed
            // in both cases.
            if (listData != null) {
               HashMap hashMap = new HashMap(pointArgs.getCustomParams().size());
               // click_btn is put before the custom params are copied in, so a custom entry with
               // the same key replaces it.
               hashMap.put("click_btn", "cancle");
               hashMap.putAll(pointArgs.getCustomParams());
               SubscribeAnalytics.putHasAddOns(hashMap, listData);
               TalneNixAnalytics.trackEventWithDefaults("vip_retain_halfwindow_click", 0, pointArgs.getMaterialId(), null, 0, pointArgs.getFunctionId(), listData.getSubPeriod(), listData.getProductType(), 0, 0, listData.getProductId(), null, null, hashMap, 6938);
            }
            vipRetainDialog.dismiss();
            return;
         }
      }
   }
}
