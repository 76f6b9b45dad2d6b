/*
 * Restart lambda for PublishDestinationContent. It keeps the UI state, five callbacks and two flag
 * words. invoke replays the call under the given Composer, setting bit 0 of changedFlags and
 * passing it through updateChangedFlags, while flags is passed on as captured.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class PublishDestinationWrapper implements kotlin.jvm.functions.Function2 {

    public final PublishUiState destinationModel;

    public final kotlin.jvm.functions.Function0 onBack;

    public final kotlin.jvm.functions.Function0 onConfirm;

    public final kotlin.jvm.functions.Function1 onSelected;

    public final kotlin.jvm.functions.Function0 onDismiss;

    public final kotlin.jvm.functions.Function1 onChanged;

    public final int changedFlags;

    public final int flags;


    public PublishDestinationWrapper(
    PublishUiState destinationModel,
    kotlin.jvm.functions.Function0 onBack,
    kotlin.jvm.functions.Function0 onConfirm,
    kotlin.jvm.functions.Function1 onSelected,
    kotlin.jvm.functions.Function0 onDismiss,
    kotlin.jvm.functions.Function1 onChanged,
    int changedFlags,
    int flags
) {
        super();
        this.destinationModel = destinationModel;
        this.onBack = onBack;
        this.onConfirm = onConfirm;
        this.onSelected = onSelected;
        this.onDismiss = onDismiss;
        this.onChanged = onChanged;
        this.changedFlags = changedFlags;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer $composer = (Composer) p0;
        // The cast and unboxing of the second argument throw on null or a non-Integer before the
        // content is called.
        int it = (Integer) p1;
        // The six captured values go out in constructor order. With three Function0 and two
        // Function1 callbacks, a swapped pair would still compile but wire the wrong handler.
        PublishDestinationKt.PublishDestinationContent(
          this.destinationModel, 
          this.onBack, 
          this.onConfirm, 
          this.onSelected, 
          this.onDismiss, 
          this.onChanged, 
          $composer,
          RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), 
          this.flags
        );
        return Unit.INSTANCE;
    }
}
