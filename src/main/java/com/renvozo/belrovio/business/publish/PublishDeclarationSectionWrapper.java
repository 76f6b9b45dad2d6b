/*
 * Restart lambda for DeclarationSectionContainer. It keeps the spacing, the expand callback, the
 * five-argument content lambda and the changed-flags word, and on invoke it calls the container
 * again under the supplied Composer.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class PublishDeclarationSectionWrapper implements kotlin.jvm.functions.Function2 {

    public final float spacing;

    public final kotlin.jvm.functions.Function0 onExpand;

    public final kotlin.jvm.functions.Function5 content;

    public final int changedFlags;


    public PublishDeclarationSectionWrapper(
    float spacing,
    kotlin.jvm.functions.Function0 onExpand,
    kotlin.jvm.functions.Function5 content,
    int changedFlags
) {
        super();
        this.spacing = spacing;
        this.onExpand = onExpand;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer $composer = (Composer) p0;
        int it = (Integer) p1;
        // Bit 0 is set on the stored word before updateChangedFlags, so Compose runs the replayed
        // call instead of skipping it.
        PublishDeclarationSectionKt.DeclarationSectionContainer(
          this.spacing, 
          this.onExpand, 
          this.content, 
          $composer,
          RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)
        );
        return Unit.INSTANCE;
    }
}
