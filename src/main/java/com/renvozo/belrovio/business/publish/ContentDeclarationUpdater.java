/*
 * Re-runs PublishDeclarationSection with the declaration type, expanded flag and click callback
 * captured at construction, passing it the Composer it is handed and recomputed change flags.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.publish.model.ContentDeclarationType;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart callback for PublishDeclarationSection. It holds the arguments of the last call so the
 * item can be recomposed on its own.
 */
public final class ContentDeclarationUpdater implements Function2 {
    public final ContentDeclarationType declarationType;
    public final boolean expanded;
    public final Function0 onClick;
    /**
     * Change flags of the original call; bit 0 is ORed in on each restart so the section
     * recomposes instead of being skipped.
     */
    public final int changedFlags;

    public ContentDeclarationUpdater(ContentDeclarationType contentDeclarationType, boolean z, Function0 onClick, int i) {
        this.declarationType = contentDeclarationType;
        this.expanded = z;
        this.onClick = onClick;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        ContentDeclarationType contentDeclarationType = this.declarationType;
        boolean z = this.expanded;
        Function0 onClick = this.onClick;
        ((Integer) num).intValue();
        // Only the captured flags are used; the second invoke argument is unboxed but ignored.
        // With changedFlags 4, updateChangedFlags receives 5.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PublishDeclarationSectionKt.PublishDeclarationSection(contentDeclarationType, z, onClick, (Composer) composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
