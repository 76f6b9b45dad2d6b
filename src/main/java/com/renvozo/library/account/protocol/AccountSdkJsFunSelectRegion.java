/*
 * Opens the city picker for a web page. process has AccountSdkMTScript deliver a Model of country,
 * province and city ids as strings and turns them into AccountSdkPlace objects for preselection.
 * It builds the AccountSdkChooseCityActivity intent with the script's handler code and hands it to
 * the IDealCallback.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 ************************************
 * 用account打开的web 进行地址选择用接口
 ************************************
 *
 */
public class AccountSdkJsFunSelectRegion extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri uri) {
    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        script.processParams(script.new JsonParamCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                if (model != null) {
                    IDealCallback iDealCallback = getIDealCallback();
                    if (iDealCallback != null) {
                        AccountSdkPlace.Country country = null;
                        AccountSdkPlace.Province province = null;
                        AccountSdkPlace.City city = null;

                        // Each level is parsed only when the level above is a positive id, so the
                        // preselection is always a prefix. Country "86" with province "0" gives a
                        // country alone, and country "0" gives nothing at all.
                        try {
                            int countryId = Integer.parseInt(model.country);
                            if (countryId > 0) {
                                // Only the id is filled in; the name is left empty and the last
                                // argument null.
                                country = new AccountSdkPlace.Country(countryId, "", null);
                                int provinceId = Integer.parseInt(model.province);
                                if (provinceId > 0) {
                                    province = new AccountSdkPlace.Province(provinceId, "", null);
                                    int cityId = Integer.parseInt(model.city);
                                    if (cityId > 0) {
                                        city = new AccountSdkPlace.City(cityId, "", null);
                                    }
                                }
                            }
                        } catch (NumberFormatException ignored) {
                        }
                        // The flag is true only when the URI authority equals accountSelectAddress
                        // exactly, since TextUtils.equals compares case-sensitively.
                        Intent intent = AccountSdkChooseCityActivity.getIntent(
                                activity,
                                TextUtils.equals(uri.getAuthority(), "accountSelectAddress"),
                                country,
                                province,
                                city,
                                script.getHandlerCode());

                        iDealCallback.handleIntent(intent);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {
        public String country;
        public String province;
        public String city;
    }

}
