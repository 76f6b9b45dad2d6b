/*
 * Runs an action on the target object held in b, chosen by the kind number a that is set at
 * construction. invoke casts b to the type its case expects, so a target that does not match its
 * kind throws ClassCastException. Cases 0, 1 and the default return another call's result. Cases 2
 * to 4 act on the target for their side effect and return Unit.
 */
package androidx.compose.runtime.retain;

import androidx.compose.runtime.MutableState;

import coil3.decode.BitmapFactoryDecoder;

import com.renvozo.library.mtsubxml.api.ApiCallback;
import com.renvozo.belrovio.business.community.feed.CommunityChannel;
import com.renvozo.belrovio.business.community.feed.CommunityViewModel;
import com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import io.ktor.http.content.OutgoingContent;

import kotlin.Unit;

import app.logging.MtssLog;

public final class c_2 implements Function0 {
    public final int a;
    public final Object b;

    /**
     * The target comes first and the kind second, the reverse of the order the fields are declared
     * in.
     */
    public c_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Object invoke() {
        int kind = this.a;
        Object obj = this.b;
        switch (kind) {
            case 0:
                return RetainedEffectKt.d((Function1) obj);
            case 1:
                return BitmapFactoryDecoder.a((BitmapFactoryDecoder) obj);
            case 2:
                ApiCallback callback = (ApiCallback) obj;
                MtssLog.info("LanveBexApiHelper", "transferGIDRight->onSubRequestComplete");
                // Logging happens first, so the log entry always comes before onStart runs.
                callback.onStart();
                return Unit.INSTANCE;
            case 3:
                ((CommunityViewModel) obj).loadNextPage(CommunityChannel.Discover);
                return Unit.INSTANCE;
            case 4:
                MutableState mutableState = (MutableState) obj;
                int modeIndex = BraleVioSettingsActivity.DEFAULT_MODE_INDEX;
                // Always resets the held state to null, whatever its current value is.
                mutableState.setValue(null);
                return Unit.INSTANCE;
            // Any kind above 4 or below 0 treats the target as read-channel content and returns
            // whatever its readFrom gives.
            default:
                OutgoingContent.ReadChannelContent content = (OutgoingContent.ReadChannelContent) obj;
                return content.readFrom();
        }
    }
}
