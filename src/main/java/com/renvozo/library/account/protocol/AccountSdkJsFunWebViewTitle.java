/*
 * Sets the title of the hosting web screen from a page request. process reads the text from the
 * JSON payload mapped onto Model when the script reports a handler code, otherwise from the text
 * query parameter. Both values go through dealJsWithAction, which hands non-empty text to
 * IDealCallback.setWebViewTitle.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 ************************************
 * 在web上设置title
 ************************************
 */
public class AccountSdkJsFunWebViewTitle extends AccountSdkJsFunDeal {

    private static final String TITLE_NAME = "text";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        final boolean hasHandlerCode = script.hasHandlerCode();
        if (hasHandlerCode) {
            script.processParams(script.new JsonParamCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    // A payload that maps to no model changes nothing.
                    if (model == null) {
                        return;
                    }
                    dealJsWithAction(model.text);
                }
            });
        } else {
            String titleText = getParam(uri, TITLE_NAME);
            dealJsWithAction(titleText);
        }
        return true;
    }

    private void dealJsWithAction(String text) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountSdkJsFunWebViewTitle " + text);
        }
        // Empty or null text is ignored, so a page cannot blank the title through this call.
        if (!TextUtils.isEmpty(text)) {
            final IDealCallback iDealCallback = this.getIDealCallback();
            if (iDealCallback != null) {
                iDealCallback.setWebViewTitle(text);
            }
        }
    }

    @Override
    public void afterProcess(Uri uri) {

    }


    public static class Model implements UnProguard {
        public String text;
    }

}
