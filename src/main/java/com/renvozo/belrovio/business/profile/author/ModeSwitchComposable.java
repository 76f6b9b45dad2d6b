package com.renvozo.belrovio.business.profile.author;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.share.ClipboardShareRecognitionDialogKt;

import kotlin.Unit;

import share.ShareRecognitionPreview;

/**
 * Shared restart lambda for two composables. The constructor takes payload, then flags, then mode.
 */
public final class ModeSwitchComposable implements kotlin.jvm.functions.Function2 {

    public final int mode;
    public final Object payload;
    public final int changedFlags;

    public ModeSwitchComposable(Object payload, int bits, int modes) {
        mode = modes;
        this.payload = payload;
        changedFlags = bits;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        // The mode picks which composable is re-invoked with the stored payload.
        return switch (mode) {
            // Mode 0 needs a Modifier payload and any other mode needs a ShareRecognitionPreview;
            // a mismatch fails with ClassCastException.
            case 0 -> {
                Composer p0r = (Composer) p0;
                ((Integer) p1).intValue();
                int i = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                AuthorProfileScreenKt.AuthorProfileSkeleton((Modifier) payload, p0r, i);
                yield Unit.INSTANCE;
            }
            default -> {
                Composer p0r = (Composer) p0;
                ((Integer) p1).intValue();
                int i = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                ClipboardShareRecognitionDialogKt.ProfileRecognitionContent((ShareRecognitionPreview) payload, p0r, i);
                yield Unit.INSTANCE;
            }
        };
    }
}
