package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Restart lambda for PublishDestinationContent. It holds the arguments and both flag words from
 * the last call.
 */
public final class PublishDestinationWrapper implements ud.p {

    public final PublishUiState destinationModel;

    public final ud.a_2 onBack;

    public final ud.a_2 onConfirm;

    public final ud.l onSelected;

    public final ud.a_2 onDismiss;

    public final ud.l onChanged;

    public final int changedFlags;

    public final int flags;


    public PublishDestinationWrapper(
    PublishUiState destinationModel,
    ud.a_2 onBack,
    ud.a_2 onConfirm,
    ud.l onSelected,
    ud.a_2 onDismiss,
    ud.l onChanged,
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
        int it = (Integer) p1;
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
