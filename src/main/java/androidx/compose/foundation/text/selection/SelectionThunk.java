/*
 * Bundles nine unrelated no-argument actions behind one Function0, selected by kind and applied to
 * a single untyped target. Kinds 0 to 2 return the result of a factory or view-model call, and
 * kinds 3 to 7 run a side effect (logging then starting an API callback, recording an analytics
 * click, clearing a state, sending a quick action, switching the main tab) and return Unit. Every
 * other kind returns the target list's size.
 */
package androidx.compose.foundation.text.selection;

import androidx.compose.runtime.MutableState;

import app.logging.MtssLog;

import coil3.ImageLoader;
import coil3.network.NetworkFetcher;

import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment;
import com.renvozo.library.mtsubxml.api.ApiCallback;
import com.renvozo.belrovio.business.community.CommunityAnalytics;
import com.renvozo.belrovio.business.community.CommunityAnalyticsTab;
import com.renvozo.belrovio.business.community.CommunityCardTarget;
import com.renvozo.belrovio.business.main.MainQuickAction;
import com.renvozo.belrovio.business.main.MainTab;
import com.renvozo.belrovio.business.main.navigation.NavigationState;

import community.model.PostSummary;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class SelectionThunk implements Function0 {
    public final int kind;
    /**
     * Its required type depends on kind, and nothing checks it before invoke casts it.
     */
    public final Object target;

    public SelectionThunk(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SelectionManager_androidKt.i((SelectionManager)this.target);
            case 1:
                return NetworkFetcher.Factory.b((ImageLoader) this.target);
            case 2:
                return AdQuickLoginFragment.createAccountSdkRuleViewModel((AdQuickLoginFragment) this.target);
            case 3:
                {
                    ApiCallback apiCallback = (ApiCallback) this.target;
                    // The log line is written before onStart, so it appears even if onStart
                    // throws.
                    MtssLog.info(
                            "LanveBexApiHelper",
                            "createSubProductOrder->onSubRequestComplete");
                    apiCallback.onStart();
                    return Unit.INSTANCE;
                }
            case 4:
                // Records a click on the post's author from the following tab, keyed by the post
                // id.
                CommunityAnalytics.logDrawingCardClick(
                        ((PostSummary) this.target).id,
                        CommunityAnalyticsTab.FOLLOWING,
                        CommunityCardTarget.AUTHOR);
                return Unit.INSTANCE;
            case 5:
                ((MutableState) this.target).setValue(null);
                return Unit.INSTANCE;
            case 6:
                ((Function1) this.target).invoke(MainQuickAction.PUBLISH_POST);
                return Unit.INSTANCE;
            case 7:
                ((NavigationState) this.target).selectTab(MainTab.Community);
                return Unit.INSTANCE;
            default:
                // Returns the size boxed as an Integer; any kind outside 0 to 7, negatives
                // included, ends up here.
                return ((List)this.target).size();
        }
    }
}
