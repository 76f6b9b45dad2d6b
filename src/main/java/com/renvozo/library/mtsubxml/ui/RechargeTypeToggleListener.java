/*
 * Click handler that flips the payment fragment between recharge types 1 and 2. It loads the
 * matching product list into the presenter, relabels the toggle, applies the current contract
 * again and logs the click. The product list must hold at least two entries: index 0 for type 1
 * and index 1 for type 2.
 */
package com.renvozo.library.mtsubxml.ui;

import android.view.View;
import android.widget.TextView;

import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe;

import java.util.HashMap;
import java.util.List;

import api.model.ProductListData;
import api.model.ProductListsData;
import app.logging.TalneNixAnalytics;
import contract.ContractManager;

public final class RechargeTypeToggleListener implements View.OnClickListener {
    public final TalnenixPaymentActivity fragment;
    public final TextView priceText;
    public final List productList;

    public RechargeTypeToggleListener(TalnenixPaymentActivity fragment,
                                      TextView priceText, List productList) {
        this.fragment = fragment;
        this.priceText = priceText;
        this.productList = productList;
    }

    @Override
    public final void onClick(View view) {
        TalnenixPaymentActivity fragment = this.fragment;
        int rechargeType = fragment.rechargeType;
        TalneNixWindowConfigForServe config = fragment.config;
        LanveBexPayWindowPresenter presenter = fragment.presenter;
        TextView priceText = this.priceText;

        // Any type other than 1, including 2 or an unset value, becomes 1.
        boolean isSwitchToFirst = fragment.rechargeType == 1;
        if (isSwitchToFirst) {
            fragment.rechargeType = 2;
        } else {
            fragment.rechargeType = 1;
        }

        int targetIndex = (fragment.rechargeType == 2) ? 1 : 0;
        // The toggle shows the title of the other recharge type
        priceText.setText(((ProductListsData.ProductList) productList.get(1 - targetIndex)).getTabTitle());
        fragment.showRights = ((ProductListsData.ProductList) productList.get(targetIndex)).getShowRights();
        ProductListData mainProductListData = new ProductListData(((ProductListsData.ProductList)productList.get(targetIndex)).getProducts());
        presenter.setData(mainProductListData);

        fragment.applyContract(ContractManager.currentContract());
        HashMap customParams = new HashMap<>();
        // rechargeType was read before the flip, so click_type names the type being left: a click
        // from 1 to 2 logs "1". Because it is put first, it is overwritten if the config's custom
        // parameters also hold click_type.
        customParams.put("click_type", rechargeType == 1 ? "1" : "2");
        customParams.putAll(config.getPointArgs().getCustomParams());

        TalneNixAnalytics.trackEventWithDefaults("vip_halfwindow_recharge_type_click", 0, null, null, 0, null, 0, 0, 0, 0, null, null, null, customParams, 8190);
    }
}
