/*
 * Dispatches a click by type. Types 0 and 1 pass the target and an extra object to a static
 * handler on the operator login screen or the captcha dialog. Every other type closes a red
 * envelope dialog with an animation, reports the click and tells the dialog's listener it was
 * cancelled. Target and extra are cast only at click time, so each type must be built with
 * matching objects.
 */
package com.renvozo.library.account.activity.clouddisk;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.library.account.fragment.AccountCaptchaDialogFragment;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog;

import app.logging.TalneNixAnalytics;
import databinding.RedpacketDialogBinding;

import api.model.ProductListsData;

import java.util.HashMap;
import java.util.List;


/** Click listener shared by several screens; {@link #type} selects which handler runs. */
public final class CloudDiskMultiClickListener implements View.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener target;
    /**
     * Holds the mobile operator, the captcha image view or the dialog's view binding, depending on
     * type.
     */
    public final Object extra;

    public CloudDiskMultiClickListener(View.OnCreateContextMenuListener listener, Object obj, int i) {
        this.type = i;
        this.target = listener;
        this.extra = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AccountCloudDiskLoginActivity.onOperatorLoginClick((AccountCloudDiskLoginActivity) this.target, (MobileOperator) this.extra, view);
                return;
            case 1:
                AccountCaptchaDialogFragment.onCaptchaImageClick((AccountCaptchaDialogFragment) this.target, (ImageView) this.extra, view);
                return;
            default:
                RedEnvelopeDialog redPacketDialog = (RedEnvelopeDialog) this.target;
                redPacketDialog.playDismissAnimation(((RedpacketDialogBinding) this.extra).getRoot());
                HashMap hashMap = new HashMap();
                // A null promotion list leaves product_id out of the event instead of failing.
                List<ProductListsData.RedEnvelopePromotionInner> hitUserLayerCode = redPacketDialog.getData().getRed_envelope_promotion_list();
                if (hitUserLayerCode != null) {
                    // Ids are joined with commas, with no prefix, suffix or limit; ids 12 and 34
                    // give "12,34".
                    hashMap.put("product_id", kotlin.collections.CollectionsKt.joinToString(hitUserLayerCode, ",", "", "", -1, "...", redEnvelope -> redEnvelope.getProductId().toString()));
                }
                hashMap.put("click_type", "receive");
                TalneNixAnalytics.trackEventWithDefaults("red_envelope_pop_click", 0, null, null, 0, null, 0, 0, 0, 0, null, null, null, hashMap, 8190);
                // The listener is read without a null check, so the dialog needs one set.
                redPacketDialog.getListener().onCancel();
                return;
        }
    }
}
