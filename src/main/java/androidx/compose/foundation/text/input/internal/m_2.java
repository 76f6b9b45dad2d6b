package androidx.compose.foundation.text.input.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.compose.runtime.MutableIntState;

import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment;
import com.renvozo.belrovio.business.melnelin.MelneLinScreenKt;
import com.renvozo.belrovio.business.clipboard.ClipboardRecognitionState;
import com.renvozo.belrovio.business.main.WebPage;
import com.renvozo.belrovio.business.main.WebPageCloseRefresh;
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator;
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator;
import com.renvozo.belrovio.business.profile.navigation.ProfileNavigationDependencies;
import com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsActivity;
import com.renvozo.belrovio.foundation.policy.PolicyDocument;
import com.renvozo.belrovio.foundation.web.WebDisplayMode;

import env.AppEnvHolder;

import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * Id a picks one of the cases below; b is cast to whatever that case expects, so a mismatched id
 * and object throw ClassCastException. Ids 0 to 5 and the default case were the libraries' own
 * lambdas, which the real artifacts hold.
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
            case 6:
                return SwitchAccountActivity.resolveViewModel((SwitchAccountActivity) captured);
            case 7:
                return QuickBindDialogFragment.createViewModel((QuickBindDialogFragment) captured);
            case 8:
                // Passes the current value minus 20: 50 becomes 30, and 10 becomes -10, since no
                // lower bound is applied here.
                MelneLinScreenKt.validateAmount((MutableIntState) captured, ((MutableIntState) captured).getIntValue() - 20);
                return Unit.INSTANCE;
            case 9:
                ((ClipboardRecognitionState) captured).pendingImage.setValue(null);
                return Unit.INSTANCE;
            case 10:
                ((Function1) captured).invoke(null);
                return Unit.INSTANCE;
            case 11:
                BackStackNavigator navigator = ((PostActionCoordinator) captured).navigator;
                Object companion = WebPage.Companion;
                String target;
                // The target depends on AppEnvHolder.currentEnv read at invocation time; only the three
                // listed environments map to a page, and any other value throws
                // NoWhenBranchMatchedException.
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
                navigator.popTo(new WebPage(target, WebDisplayMode.WITH_STATUS_BAR, "", WebPageCloseRefresh.NONE, UUID.randomUUID().toString()));
                return Unit.INSTANCE;
            case 12:
                BackStackNavigator hand = (BackStackNavigator) captured;
                // Wraps the navigator with 10 and hands the wrapper to the navigator's own
                // runForwardAction.
                androidx.compose.foundation.n1_2 wrapped = new androidx.compose.foundation.n1_2(hand, 10);
                hand.runForwardAction.invoke(wrapped);
                return Unit.INSTANCE;
            case 13:
                ((ProfileNavigationDependencies) captured).onOpenPolicy.invoke(PolicyDocument.PERMISSION_USAGE);
                return Unit.INSTANCE;
            case 14:
                Context ctx = (Context) captured;
                int unused_idx0 = BraleVioSettingsActivity.DEFAULT_MODE_INDEX;
                ctx.startActivity(new Intent(ctx, BraleVioSettingsActivity.class));
                return Unit.INSTANCE;
            case 15:
                Activity act = (BraleVioSettingsActivity) captured;
                int unused_idx1 = BraleVioSettingsActivity.DEFAULT_MODE_INDEX;
                // Closes the settings screen itself; captured must be a BraleVioSettingsActivity,
                // not just any Activity.
                act.finish();
                return Unit.INSTANCE;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
