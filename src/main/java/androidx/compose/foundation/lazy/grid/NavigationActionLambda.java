/*
 * No-argument action that holds two captured objects and runs one of nine behaviors picked by
 * mode. These cover a grid item-provider helper, a verification-code request, contract failure
 * reporting, callback dispatch, web page navigation, analytics-tracked login-gated navigation and
 * route opening. Both objects are stored as Object and cast in each mode, so the caller must pair
 * each mode with matching types. Modes 0 and 1 return their helper's result, mode 6 returns
 * Boolean.TRUE, and every other mode returns Unit.
 */
package androidx.compose.foundation.lazy.grid;

import analytics.AnalyticsTracker;

import androidx.compose.runtime.State;

import com.renvozo.library.account.activity.login.AccountSdkLoginEmailCodeActivity;
import com.renvozo.library.mtsubxml.ui.ContractRequestListener;
import com.renvozo.belrovio.business.main.MelneLin;
import com.renvozo.belrovio.business.main.WebPage;
import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator;
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator;
import com.renvozo.belrovio.business.main.navigation.NavigationController;
import com.renvozo.belrovio.business.profile.VisitorProfileButton;
import com.renvozo.belrovio.foundation.routing.Route;
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger;
import com.renvozo.belrovio.foundation.web.WebDisplayMode;

import app.profile.scroll.ProfileAnalytics;
import authorpage.AuthorPageMeta;
import app.melnelin.MelneLinColor;
import app.logging.MtssLog;
import api.model.ErrorData;
import dravozo.UserNotification;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NavigationActionLambda implements Function0 {
    public final int mode;
    public final Object primary;
    public final Object secondary;

    public NavigationActionLambda(int mode, Object primary, Object secondary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return LazyGridItemProviderKt.b((State) this.primary, (LazyGridState) this.secondary);
            case 1:
                return AccountSdkLoginEmailCodeActivity.requestVerifyCode((AccountSdkLoginEmailCodeActivity) this.primary, (String) this.secondary);
            case 2:
                ContractRequestListener listener = (ContractRequestListener) this.primary;
                ErrorData errorData = (ErrorData) this.secondary;
                // The failure is logged before the listener is told, so it is recorded even if
                // onRequestFailed throws.
                MtssLog.info("LanveBexApiHelper", "unSignContract->onSubRequestFailed");
                listener.onRequestFailed(errorData);
                return Unit.INSTANCE;
            case 3:
                ((Function1) this.primary).invoke((MelneLinColor) this.secondary);
                return Unit.INSTANCE;
            case 4:
                ((BackStackNavigator) this.primary).push(new WebPage((String) this.secondary, WebDisplayMode.FULLSCREEN, null, null, 28));
                return Unit.INSTANCE;
            case 5:
                // The click event is tracked before the login function runs, so it is recorded on
                // every click whether or not login succeeds.
                AnalyticsTracker.track("BeanWarehouseAnalytics", "psersonal_page_button_click",
                        java.util.Collections.singletonMap("button_name", "\u6211\u7684\u8c46\u4ed3"));
                // Copied into a local so the callback below can capture it.
                NavigationController navigationController = (NavigationController) this.secondary;
                // After login the bead warehouse opens.
                ((Function2) this.primary).invoke(AppLoginTrigger.PROFILE, (Function0<Unit>) () -> {
                    // Runs only if the login function calls the callback it was given; this branch
                    // never navigates by itself.
                    navigationController.navigate(MelneLin.INSTANCE);
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            case 6:
                ((AppRouteCoordinator) this.primary).openRoute((Route) this.secondary);
                // This mode returns Boolean.TRUE instead of Unit, so its callers receive a
                // boolean.
                return Boolean.TRUE;
            case 7:
                AuthorPageMeta authorPageMeta = (AuthorPageMeta) this.primary;
                Function0 onDone = (Function0) this.secondary;
                // Tracking runs before onDone, so a null author makes this throw before onDone is
                // called.
                ProfileAnalytics.trackVisitorButtonClick(authorPageMeta.author.id, VisitorProfileButton.FOLLOWING);
                onDone.invoke();
                return Unit.INSTANCE;
            default:
                ((Function1) this.primary).invoke((UserNotification) this.secondary);
                return Unit.INSTANCE;
        }
    }
}
