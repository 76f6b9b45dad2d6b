/*
 * One Function2 class serves three composable restart lambdas, picked by kind. Each call runs the
 * chosen composable again with the stored content and the saved changed flags, and returns Unit.
 */
package com.renvozo.belrovio.foundation.permission;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.publish.PublishNoticeOverlayKt;
import com.renvozo.belrovio.foundation.style.NewTheme;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class PermissionComposeLambda implements Function2 {
    public final int kind;
    public final Object content;
    public final int changedFlags;

    public PermissionComposeLambda(Object obj, int i, int i2) {
        this.kind = i2;
        this.content = obj;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Kind 0 reruns AppPermissionRequestHost and kind 1 reruns NewAppTheme, both with content
        // as a composable child. Any other value casts content to String for NoticeReasonCard, so
        // content's type must match kind or the cast throws.
        switch (this.kind) {
            case 0:
                // OR-ing 1 sets bit 0, the force bit, so the callee recomposes instead of
                // skipping. The second invoke argument is ignored.
                AppPermissionRequestHostKt.AppPermissionRequestHost((Function2) this.content, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                NewTheme.NewAppTheme((Function2) this.content, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                PublishNoticeOverlayKt.NoticeReasonCard((String) this.content, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
