/*
 * Handles clicks for four unrelated targets selected by type. Types 0 and 1 forward to static
 * handlers. Type 2 logs a pay-channel click for the payment activity and then resets its product
 * selection. Any other type toggles a check icon. Casting happens on click, so the target must
 * match its type.
 */
package com.renvozo.library.account.activity;

import android.view.View;

import com.renvozo.library.account.camera.fragment.AccountSdkCameraFragment;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.ui.KitCopyLambda;
import com.renvozo.library.mtsubxml.ui.TalnenixPaymentActivity;
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter;
import com.renvozo.library.mtsubxml.widget.FontIconView;

import app.logging.TalneNixAnalytics;
import binding.WebContent;
import pricing.PriceFormatter;

import api.model.ProductListData;

import java.util.HashMap;

public final class RetainPopClickListener implements View.OnClickListener {
   public final int type;
   public final Object target;

   public RetainPopClickListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      int type = this.type;
      Object target = this.target;
      switch (type) {
         case 0:
            AccountSdkQueryResultActivity.onBackClick((AccountSdkQueryResultActivity) target, view);
            return;
         case 1:
            AccountSdkCameraFragment.onViewClick((AccountSdkCameraFragment) target, view);
            return;
         case 2: {
            TalnenixPaymentActivity talnenixPaymentActivity = (TalnenixPaymentActivity) target;
            KitCopyLambda kitCopy = talnenixPaymentActivity.kitCopy;
            LanveBexProductAdapter adapter = kitCopy.productAdapter;
            if (adapter != null) {
               adapter.findSelectedProduct();
            }
            HashMap hashMap = new HashMap();
            hashMap.put("half_window_type", "0");
            LanveBexProductAdapter productAdapter = kitCopy.productAdapter;
            // A missing adapter and an adapter with no selected product are handled the same way:
            // both leave selectedProduct null and skip pay_channel.
            ProductListData.ListData selectedProduct = productAdapter != null ? productAdapter.findSelectedProduct() : null;
            if (selectedProduct != null) {
               ProductListData.OuterShowChannel payChannel = PriceFormatter.resolveOuterShowChannel(selectedProduct);
               // pay_channel is added only when a selected product resolves to an outer show
               // channel. Otherwise the event carries just half_window_type, tab_code and the
               // trace id.
               if (payChannel != null) {
                  hashMap.put("pay_channel", payChannel.getPayChannel());
               }
            }
            hashMap.put("tab_code", talnenixPaymentActivity.tabCode);
            // The trace id comes from the presenter's point args, which must already be set,
            // because getPointArgs is dereferenced without a null check.
            String traceId = talnenixPaymentActivity.presenter.getPointArgs().getTraceId();
            TalneNixAnalytics.trackEventWithDefaults("vip_pay_channel_click", 0, null, null, 0, null, 0, 0, 0, 0, null, null, traceId, hashMap, 4094);
            // Called after logging, so the event still records the channel of the product that was
            // selected before this update.
            talnenixPaymentActivity.updateProductSelection(null, true);
            return;
         }
         default: {
            WebContent webContent = (WebContent) target;
            // checkView and fontIconView are the same checkIcon field, read once as a View and
            // once as a FontIconView.
            View checkView = webContent.checkIcon;
            checkView.setSelected(!checkView.isSelected());
            FontIconView fontIconView = webContent.checkIcon;
            // The text follows the new state. For example, a check icon that was unselected
            // becomes selected and shows the bold check mark, and clicking again clears the text.
            if (fontIconView.isSelected()) {
               fontIconView.setText(R.string.talnenix_checkMarkBold);
               return;
            }
            fontIconView.setText("");
            return;
         }
      }
   }
}
