/*
 * Callback that receives a bind id for a purchase and logs it. It then either stops, or selects
 * the pay platform on the dialog fragment and opens the restriction dialog for the chosen product
 * with the auto-renew flag.
 */
package com.renvozo.library.mtsubxml.ui;

import com.renvozo.library.talnenix.core.config.TalneNixConstants;

import api.model.ProductListData;
import app.logging.MtssLog;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import subscription.config.TalneNixConfig;

public final class PaymentBindIdCallback implements Function1 {
    public final LanveBexMdDialogFragment presenter;
    public final TalneNixConstants.OwnPayPlatform payPlatform;
    public final ProductListData.ListData productInfo;
    public final boolean autoRenew;

    public PaymentBindIdCallback(TalneNixConstants.OwnPayPlatform payPlatform, LanveBexMdDialogFragment presenter,
                                 ProductListData.ListData productInfo, boolean autoRenew) {
        this.presenter = presenter;
        this.payPlatform = payPlatform;
        this.productInfo = productInfo;
        this.autoRenew = autoRenew;
    }

    @Override
    public final Object invoke(Object object) {
        String asString = (String) object;
        MtssLog.info("LanveBexDialogFragment",
                "onProductPaymentSubmitClick,bindId(" + asString + ')');
        TalneNixConstants.OwnPayPlatform payPlatform = this.payPlatform;
        // With a null or empty bind id, it goes on only when getDisabled is true, getSandbox is
        // false and the platform is not DUKPAY; any other combination returns Unit without
        // touching the fragment. A non-empty id always goes on.
        if (asString == null || asString.length() == 0) {
            boolean disabledFlag = TalneNixConfig.INSTANCE.getDisabled();
            boolean disabledFlag2 = TalneNixConfig.INSTANCE.getSandbox();
            if (!disabledFlag || disabledFlag2 || payPlatform == TalneNixConstants.OwnPayPlatform.DUKPAY) {
                return Unit.INSTANCE;
            }
        }
        LanveBexMdDialogFragment presenter = this.presenter;
        LanveBexMdDialogFragment.selectPlatform(presenter, payPlatform, 1);
        // The fragment's selectedProduct takes priority over the captured productInfo and is
        // cleared before the dialog opens, so a later callback falls back to productInfo.
        ProductListData.ListData selectedProduct = presenter.selectedProduct;
        if (selectedProduct == null) {
            selectedProduct = this.productInfo;
        }
        presenter.selectedProduct = null;
        // A null bind id reaches the dialog as an empty string.
        presenter.showRestrictionDialog(payPlatform, asString == null ? "" : asString, selectedProduct, this.autoRenew);
        return Unit.INSTANCE;
    }
}
