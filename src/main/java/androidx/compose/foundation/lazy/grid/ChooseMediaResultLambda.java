/*
 * Two-argument function driven by mode. Mode 0 passes a stored GridCells and horizontal
 * arrangement, with the given Density and Constraints, to a grid helper. Any other mode completes
 * a single media choice for a ChooseMediaProtocol. In that case a non-null Intent is launched
 * through an ActivityResultFragment attached to the stored activity. A null Intent means the Uri
 * is already known, and it is reported straight away as a result.
 */
package androidx.compose.foundation.lazy.grid;

import android.content.Intent;
import android.net.Uri;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.Density;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.fragment.ActivityResultFragment;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChooseMediaResultLambda implements Function2 {
    public final int mode;
    public final Object primary;
    public final Object secondary;

    public ChooseMediaResultLambda(int mode, Object primary, Object secondary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.mode) {
            case 0:
                return LazyGridDslKt.f((GridCells) this.primary, (Arrangement.Horizontal) this.secondary, (Density) first, (Constraints) second);
            default:
                ChooseMediaProtocol chooseMediaProtocol = (ChooseMediaProtocol) this.primary;
                FragmentActivity activity = (FragmentActivity) this.secondary;
                Intent intent = (Intent) first;
                Uri uri = (Uri) second;
                if (intent != null) {
                    // The output extra is copied onto the protocol before the fragment is
                    // attached; it is null when the intent has no such extra.
                    chooseMediaProtocol.pendingUri = (Uri) intent.getParcelableExtra("output");
                    new ActivityResultFragment(intent, chooseMediaProtocol).addToActivity(activity);
                } else {
                    // No intent to launch: the Uri, which may be null, is wrapped in a new Intent
                    // and reported with code -1, which is Activity.RESULT_OK.
                    Intent resultIntent = new Intent();
                    resultIntent.setData(uri);
                    chooseMediaProtocol.onResult(resultIntent, -1);
                }
                return Unit.INSTANCE;
        }
    }
}
