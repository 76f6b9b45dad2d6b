/*
 * Wraps one captured object as a no-argument function, with a mode fixed at construction choosing
 * what invoke does. Modes 0 to 4 each cast the target to one type and pass it to a single static
 * helper. Mode 5 logs a message and then finishes an API callback. Any other mode returns the
 * classifier of the first KType in a list.
 */
package androidx.compose.foundation.lazy;

import androidx.compose.foundation.gestures.Orientation;
import androidx.compose.foundation.pager.LazyLayoutPagerKt;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.text.AnnotatedString;

import com.renvozo.library.account.activity.base.BaseAccountLoginFragment;
import com.renvozo.library.mtsubxml.api.ApiCallback;

import app.logging.MtssLog;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

public final class LazySupplierLambda implements Function0 {
    public final int mode;
    public final Object target;

    /**
     * target must have the type that the chosen mode casts to; otherwise invoke throws
     * ClassCastException.
     */
    public LazySupplierLambda(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return LazyListItemProviderKt.a((State) this.target);
            case 1:
                return LazyLayoutPagerKt.a((PagerState) this.target);
            case 2:
                return BasicTextKt.c((AnnotatedString) this.target);
            case 3:
                return CoreTextFieldKt.l((Orientation) this.target);
            case 4:
                return BaseAccountLoginFragment.resolveLoginViewModel((BaseAccountLoginFragment) this.target);
            case 5:
                ApiCallback apiCallback = (ApiCallback) this.target;
                // The message is logged before onFinish, so it appears even if onFinish throws.
                MtssLog.info("LanveBexApiHelper", "getUserContract->onSubRequestStart");
                apiCallback.onFinish();
                return Unit.INSTANCE;
            default:
                // Needs a non-empty ArrayList whose first element is a KType; an empty list throws
                // IndexOutOfBoundsException.
                return ((KType) ((ArrayList) this.target).get(0)).getClassifier();
        }
    }
}
