package androidx.compose.foundation.text.input.internal;

import android.app.Activity;

import androidx.compose.runtime.MutableIntState;

import com.renvozo.belrovio.business.melnelin.MelneLinScreenKt;
import com.renvozo.belrovio.business.main.WebPage;
import com.renvozo.belrovio.business.main.WebPageCloseRefresh;
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator;
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator;
import com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsActivity;
import com.renvozo.belrovio.foundation.web.WebDisplayMode;

import env.AppEnvHolder;

import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Id a picks one of the cases below; b is cast to whatever that case expects, so a mismatched id
 * and object throw ClassCastException. Ids 0 to 5 and the default case were the libraries' own
 * lambdas, which the real artifacts hold. Nothing builds ids 6, 7, 9, 10 and 12 to 14 (account view models,
 * clipboard, forward navigation, policy and debug-panel openings), so they are left out. Id 11 opens the
 * feedback page: the settings' contact us.
 */
public final class m_2 implements Function0 {

    public final Object b;
    public final int a;

    public m_2(Object lambdaInstance, int id) {
        this.a = id;
        this.b = lambdaInstance;
    }

    @Override
    public final Object invoke() {
        int currentKind = this.a;
        Object captured = this.b;
        switch (currentKind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                throw new NoWhenBranchMatchedException();
            case 8:
                // Passes the current value minus 20: 50 becomes 30, and 10 becomes -10, since no
                // lower bound is applied here.
                MelneLinScreenKt.validateAmount((MutableIntState) captured, ((MutableIntState) captured).getIntValue() - 20);
                return Unit.INSTANCE;
            case 11:
                BackStackNavigator navigator = ((PostActionCoordinator) captured).navigator;
                String target;
                // The target depends on the environment in use at invocation time.
                switch (AppEnvHolder.INSTANCE.getCurrentEnv()) {
                    case PRE:
                        target = "https://pre-feedback.app.example/m/feedback/submit?theme=white";
                        break;
                    case BETA:
                        target = "https://beta-feedback.app.example/m/feedback/submit?theme=white";
                        break;
                    case RELEASE:
                        target = "https://feedback.app.example/m/feedback/submit?theme=white";
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                navigator.navigate(new WebPage(target, WebDisplayMode.WITH_STATUS_BAR, "", WebPageCloseRefresh.NONE, UUID.randomUUID().toString()));
                return Unit.INSTANCE;
            case 15:
                Activity act = (BraleVioSettingsActivity) captured;
                // Closes the settings screen itself; captured must be a BraleVioSettingsActivity,
                // not just any Activity.
                act.finish();
                return Unit.INSTANCE;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
