/*
 * Dispatches on the kind index to one of ten actions on the single stored object, casting it to
 * the type that action needs, so a mismatch fails with ClassCastException at call time. Kinds 0 to
 * 5 return what the called helper returns, and kinds 6 to 8 act for effect and return Unit. Every
 * other index, negative ones included, reads a type classifier from a list.
 */
package androidx.activity;

import androidx.compose.foundation.gestures.ScrollableNode;
import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode;

import com.renvozo.library.account.activity.base.BaseAccountLoginActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import com.renvozo.library.mtsubxml.api.ApiCallback;
import com.renvozo.library.mtsubxml.ui.UnsignContractCallback;
import com.renvozo.belrovio.business.main.session.AppSessionViewModel;

import kotlin.jvm.functions.Function0;

import java.util.List;

import kotlin.Unit;

import app.logging.MtssLog;

// Supplies the result of one of several actions on the stored target, selected by the kind index.
public final class x implements Function0 {
    public final int a;
    public final Object b;

    public x(Object obj, int kind) {
        this.a = kind;
        this.b = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return ComponentActivity.a((ComponentActivity) this.b);
            case 1:
                return ScrollableNode.b((ScrollableNode) this.b);
            case 2:
                CoreTextFieldSemanticsModifierNode node = (CoreTextFieldSemanticsModifierNode) this.b;
                return CoreTextFieldSemanticsModifierNode.k(node);
            case 3:
                BaseAccountLoginActivity activity = (BaseAccountLoginActivity) this.b;
                return BaseAccountLoginActivity.resolveAccountSdkRuleViewModel(activity);
            case 4:
                return AccountSdkLoginPhoneActivity.invokeStartLogin((AccountSdkLoginPhoneActivity) this.b);
            case 5:
                NewAccountSdkSmsVerifyFragment fragment = (NewAccountSdkSmsVerifyFragment) this.b;
                return NewAccountSdkSmsVerifyFragment.resolveViewModel(fragment);
            case 6:
                ApiCallback callback = (ApiCallback) this.b;
                // Logs the start before notifying the callback, so the log entry comes before
                // anything onStart does.
                MtssLog.info("LanveBexApiHelper", "getVipInfo->onSubRequestStart");
                callback.onStart();
                return Unit.INSTANCE;
            case 7:
                UnsignContractCallback request = (UnsignContractCallback) this.b;
                // Keeps the same log-then-notify order for the completion of the unsign request.
                MtssLog.info("LanveBexApiHelper", "unSignContract->onSubRequestComplete");
                request.onRequestComplete();
                return Unit.INSTANCE;
            case 8:
                ((AppSessionViewModel) this.b).refreshAccount(true);
                return Unit.INSTANCE;
            default:
                // Takes the first element of the list as a KType and returns its classifier. An
                // empty list throws IndexOutOfBoundsException, and the classifier may be null for
                // a type that has none.
                return ((kotlin.reflect.KType) ((List) this.b).get(0)).getClassifier();
        }
    }
}
