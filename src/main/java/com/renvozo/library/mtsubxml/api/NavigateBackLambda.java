/*
 * A zero-argument callback whose behaviour is chosen by the kind code given at construction. Each
 * branch casts target and argument to the types it needs, and every branch returns Unit. Kind 0
 * delivers redeem-code data to an API callback. Kind 1 passes a preview item to a one-argument
 * function. Kind 2 calls loadNext on a notification view model with a sidebar repository. Any
 * other kind handles a back press.
 */
package com.renvozo.library.mtsubxml.api;

import android.webkit.WebView;

import androidx.compose.runtime.MutableState;

import api.model.UseRedeemCodeData;
import com.renvozo.belrovio.business.creation.CreationPreviewItem;
import com.renvozo.belrovio.business.profile.sidebar.OfficialNotificationViewModel;
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class NavigateBackLambda implements Function0 {

    /**
     * Target and argument must match the types the chosen branch casts them to, or invoke throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public NavigateBackLambda(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                ApiCallback callback = (ApiCallback) target;
                UseRedeemCodeData exchangeData = (UseRedeemCodeData) argument;
                // onStart runs before onSuccess, so the callback sees a start even though the
                // result is already in hand.
                callback.onStart();
                callback.onSuccess(exchangeData);
                return Unit.INSTANCE;
            }
            case 1: {
                ((Function1) target).invoke((CreationPreviewItem) argument);
                return Unit.INSTANCE;
            }
            case 2: {
                ((OfficialNotificationViewModel) target).loadNext((SidebarRepository) argument);
                return Unit.INSTANCE;
            }
            default: {
                Function0 back = (Function0) target;
                MutableState webViewState = (MutableState) argument;
                WebView webView = (WebView) webViewState.getValue();
                // Back goes into the web view's history first. The outer back action runs only
                // when the state holds no web view or its history is empty.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    back.invoke();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
