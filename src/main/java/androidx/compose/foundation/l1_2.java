package androidx.compose.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.foundation.text.selection.SelectionManagerKt;
import androidx.compose.runtime.MutableState;

import app.pay.net.ContentTypeConstants;
import app.pay.net.ContentTypeValue;

import appcia.AppCIAHelper;

import com.renvozo.library.mtsubxml.VipInfoRouteCallback;
import com.renvozo.belrovio.business.community.feed.CommunityChannel;
import com.renvozo.belrovio.business.community.feed.CommunityViewModel;
import com.renvozo.belrovio.business.main.session.AppSessionViewModel;
import com.renvozo.belrovio.foundation.debug.panel.DebugPanelActivity;

import api.model.ErrorData;

import java.util.List;

import kotlin.jvm.functions.Function0;

/** Zero-argument function whose body is chosen by {@link #a}. */
public final class l1_2 implements Function0 {
    public final int a;
    public final Object b;

    /**
     * kind selects the branch; kinds 0 to 9 have cases and every other value reads the content
     * type.
     */
    public l1_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return ScrollNode.b((ScrollNode) this.b);
            case 1:
                return BasicTextKt.e((TextLinkScope) this.b);
            case 2:
                return TextFieldDecoratorModifierNode.o((TextFieldDecoratorModifierNode) this.b);
            case 3:
                return SelectionManagerKt.a((SelectionManager) this.b);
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
            case 7:
                {
                    Context context = (Context) this.b;
                    AppCIAHelper appCIAHelper = AppCIAHelper.INSTANCE;
                    AppCIAHelper.open(context);
                    return kotlin.Unit.INSTANCE;
                }
            case 8:
                ((MutableState) this.b).setValue(false);
                return kotlin.Unit.INSTANCE;
            case 9:
                {
                    // b must be an Activity; the panel opens as its root screen, titled from the
                    // app's string resource.
                    Activity activity = (Activity) this.b;
                    int i = DebugPanelActivity.stability;
                    Intent intent = new Intent(activity, DebugPanelActivity.class);
                    intent.putExtra("extra_title", activity.getString(com.renvozo.belrovio.R.string.debug_panel_title));
                    intent.putExtra("extra_is_root", true);
                    activity.startActivity(intent);
                    return kotlin.Unit.INSTANCE;
                }
            // Returns null when there is no Content-Type header, otherwise the parsed value.
            default:
                {
                    io.ktor.util.o headers = ((io.ktor.http.content.g_2) this.b).b;
                    List<String> list = ContentTypeConstants.VALUES;
                    String value = headers.c("Content-Type");
                    ContentTypeValue contentType;
                    // Only the header's presence is checked here; the parser handles the value
                    // itself.
                    if (value != null) {
                        ContentTypeValue defaultType = ContentTypeValue.DEFAULT;
                        contentType = ContentTypeValue.ContentTypeParser.parse(value);
                    } else {
                        contentType = null;
                    }
                    return contentType;
                }
        }
    }
}
