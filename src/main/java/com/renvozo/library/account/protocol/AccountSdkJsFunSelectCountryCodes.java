/*
 * Forwards a web page's country or area code choice to the host. process records the request's
 * handler parameter in the static mHandler. It then has AccountSdkMTScript deliver the JSON
 * payload mapped onto Model, whose country string goes to IDealCallback.selectCountryCallCodes.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/************************************
 * web 选择国家码或者区域码
 ************************************/
public class AccountSdkJsFunSelectCountryCodes extends AccountSdkJsFunDeal {
    public static String PARAM_HANDLER = "handler";
    /**
     * Static, so it holds the handler of the most recent request across all instances; each call
     * to process overwrites it.
     */
    public static String mHandler;



    @Override
    public void preProcess(Uri uri) {
    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        mHandler = getParam(uri, PARAM_HANDLER);
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        script.processParams(script.new JsonParamCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model model) {
                // A null model or an absent callback drops the request silently; a model whose
                // country is null is passed on as it is.
                if (model != null) {
                    IDealCallback iDealCallback = getIDealCallback();
                    if (iDealCallback != null) {
                        iDealCallback.selectCountryCallCodes(model.country);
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
    }

}
