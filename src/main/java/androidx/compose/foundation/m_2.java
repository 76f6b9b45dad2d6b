package androidx.compose.foundation;

import android.content.Context;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment;
import com.renvozo.library.account.widget.AccountSloganView;
import com.renvozo.library.mtsubxml.VipInfoRouteCallback;
import com.renvozo.library.mtsubxml.ui.banner.SystemBannerVideoPlayer;
import com.renvozo.belrovio.business.main.navigation.NavigationController;
import com.renvozo.belrovio.business.main.navigation.OverlayModeAction;
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger;

import community.model.PostDetail;

import api.model.ErrorData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/** Zero-argument function whose body is chosen by {@link #a}. */
public final class m_2 implements Function0 {
    public final int a;
    public final Object b;
    public final Object c;

    /**
     * kind selects the branch; kinds 1 to 5 have their own branches and any other kind triggers
     * the interaction login flow. Kind 0 was the library's own lambda, which the real artifact
     * holds.
     */
    public m_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object invoke() {
        int kind = this.a;
        Object first = this.b;
        if (kind == 1) {
            return AccountSdkSmsInputFragment.continueGetSms(
                    (AccountSdkSmsInputFragment) first, (BaseAccountSdkActivity) c);
        }
        if (kind == 2) {
            return AccountSloganView.createDataBinding(
                    (Context) first, (AccountSloganView) c);
        }
        // Forwards the stored ErrorData unchanged.
        if (kind == 3) {
            ((VipInfoRouteCallback) first).onError((ErrorData) c);
            return kotlin.Unit.INSTANCE;
        }
        // Reports the Throwable to the player callback under the event name "onError".
        if (kind == 4) {
            ((SystemBannerVideoPlayer) first).callback.report("onError", (Throwable) c);
            return kotlin.Unit.INSTANCE;
        }
        // Passes only the post author's id, so c must be a PostDetail with a non-null author.
        if (kind == 5) {
            ((Function1) first).invoke(((PostDetail) c).author.id);
            return kotlin.Unit.INSTANCE;
        }
        ((Function2) first)
                .invoke(
                        AppLoginTrigger.INTERACTION,
                        new OverlayModeAction(
                                (NavigationController) c,
                                2));
        // The fallback above passes the INTERACTION trigger and an overlay action built from the
        // controller and the constant 2.
        return kotlin.Unit.INSTANCE;
    }
}
