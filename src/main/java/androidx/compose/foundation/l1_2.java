package androidx.compose.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.compose.runtime.MutableState;

import com.renvozo.library.mtsubxml.VipInfoRouteCallback;
import com.renvozo.belrovio.business.community.feed.CommunityChannel;
import com.renvozo.belrovio.business.community.feed.CommunityViewModel;
import com.renvozo.belrovio.business.main.session.AppSessionViewModel;
import com.renvozo.belrovio.foundation.debug.panel.DebugPanelActivity;

import api.model.ErrorData;

import kotlin.jvm.functions.Function0;

/** Zero-argument function whose body is chosen by {@link #a}. */
public final class l1_2 implements Function0 {
    public final int a;
    public final Object b;

    /**
     * kind selects the branch; kinds 4 to 9 have cases. Kinds 0 to 3 and the default branch
     * were the libraries' own lambdas, which the real artifacts hold. Kind 7 (the crash monitor's
     * AppCIAHelper.open, which no file holds) is left out: nothing builds it.
     */
    public l1_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            // Reports a fixed not-logged-in error to the callback instead of continuing.
            case 4:
                ((VipInfoRouteCallback) this.b)
                        .onError(new ErrorData("00000", "user not login"));
                return kotlin.Unit.INSTANCE;
            // Loads the next page of the Following channel only.
            case 5:
                ((CommunityViewModel) this.b)
                        .loadNextPage(CommunityChannel.Following);
                return kotlin.Unit.INSTANCE;
            case 6:
                ((AppSessionViewModel) this.b)
                        .refreshAccount(true);
                return kotlin.Unit.INSTANCE;
            case 8:
                ((MutableState) this.b).setValue(false);
                return kotlin.Unit.INSTANCE;
            case 9:
                {
                    // b must be an Activity; the panel opens as its root screen, titled from the
                    // app's string resource.
                    Activity activity = (Activity) this.b;
                    Intent intent = new Intent(activity, DebugPanelActivity.class);
                    intent.putExtra("extra_title", activity.getString(com.renvozo.belrovio.R.string.debug_panel_title));
                    intent.putExtra("extra_is_root", true);
                    activity.startActivity(intent);
                    return kotlin.Unit.INSTANCE;
                }
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
