/*
 * Two-argument function with three behaviors chosen by mode. Mode 0 passes a stored GridCells and
 * vertical arrangement, with a Density and Constraints, to a grid helper. Mode 1 passes a
 * MovableContent and its parameter to GapComposer. Any other mode delivers a multi-item media
 * selection to a ChooseMediaProtocol. In that last case a non-null Intent is launched through an
 * ActivityResultFragment on the stored activity. A null Intent means the chosen Uris are packed
 * into ClipData and reported at once.
 */
package androidx.compose.foundation.lazy.grid;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MovableContent;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.Density;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.fragment.ActivityResultFragment;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MediaPickLambda implements Function2 {
    public final int mode;
    public final Object primary;
    public final Object secondary;

    public MediaPickLambda(int mode, Object primary, Object secondary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.mode) {
            case 0:
                return LazyGridDslKt.e((GridCells) this.primary, (Arrangement.Vertical) this.secondary, (Density) first, (Constraints) second);
            case 1:
                return GapComposer.a((MovableContent) this.primary, this.secondary, (Composer) first, ((Integer) second).intValue());
            default:
                ChooseMediaProtocol chooseMediaProtocol = (ChooseMediaProtocol) this.primary;
                FragmentActivity activity = (FragmentActivity) this.secondary;
                Intent intent = (Intent) first;
                List<Uri> list = (List) second;
                if (intent != null) {
                    // In this multi-item path, no output extra is copied onto the protocol before
                    // launching.
                    new ActivityResultFragment(intent, chooseMediaProtocol).addToActivity(activity);
                } else {
                    Intent resultIntent = new Intent();
                    // clipData stays null when the list is null or empty, so the result intent
                    // then carries no ClipData.
                    ClipData clipData = null;
                    if (list != null) {
                        int index = 0;
                        for (Uri uri : list) {
                            int nextIndex = index + 1;
                            if (index < 0) {
                                // index overflow guard
                                kotlin.collections.CollectionsKt.throwIndexOverflow();
                                throw null;
                            } else if (index == 0) {
                                clipData = new ClipData("", new String[]{"image/*"}, new ClipData.Item(uri));
                            } else if (clipData != null) {
                                clipData.addItem(new ClipData.Item(uri));
                            }
                            index = nextIndex;
                        }
                    }
                    // ClipData is set before onResult runs, so the protocol receives every
                    // selected Uri in list order.
                    resultIntent.setClipData(clipData);
                    // -1 is Activity.RESULT_OK.
                    chooseMediaProtocol.onResult(resultIntent, -1);
                }
                return Unit.INSTANCE;
        }
    }
}
