/*
 * Restart lambda for PublishPatternPicker. It keeps the creation id, both repositories, the
 * account service, the picker's load state and four callbacks. On invoke it replays the picker
 * with these values under the Composer given as the first argument, followed by the changed-flags
 * word with bit 0 set and passed through updateChangedFlags.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.account.AccountService;
import com.renvozo.belrovio.business.creation.repository.CreationRepository;
import com.renvozo.belrovio.business.publish.repository.PublishRepository;

import kotlin.Unit;

public final class PublishDestinationComposable implements kotlin.jvm.functions.Function2 {

    public final String creationId;

    public final CreationRepository creationRepository;

    public final PublishRepository publishRepository;

    public final AccountService progressTracker;

    public final PatternsLoadState pickerState;

    public final kotlin.jvm.functions.Function1 onSelected;

    public final kotlin.jvm.functions.Function0 onPublish;

    public final kotlin.jvm.functions.Function1 onTypeChanged;

    public final kotlin.jvm.functions.Function0 onCancel;

    public final int changedFlags;


    public PublishDestinationComposable(
    String creationId,
    CreationRepository creationRepository,
    PublishRepository publishRepository,
    AccountService progressTracker,
    PatternsLoadState pickerState,
    kotlin.jvm.functions.Function1 onSelected,
    kotlin.jvm.functions.Function0 onPublish,
    kotlin.jvm.functions.Function1 onTypeChanged,
    kotlin.jvm.functions.Function0 onCancel,
    int changedFlags
) {
        super();
        this.creationId = creationId;
        this.creationRepository = creationRepository;
        this.publishRepository = publishRepository;
        this.progressTracker = progressTracker;
        this.pickerState = pickerState;
        this.onSelected = onSelected;
        this.onPublish = onPublish;
        this.onTypeChanged = onTypeChanged;
        this.onCancel = onCancel;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer $composer = (Composer) p0;
        // The second argument is cast to Integer and unboxed, so a null or non-Integer value
        // throws before the picker is called.
        int it = (Integer) p1;
        // Arguments go out in constructor order. onSelected and onTypeChanged are both Function1,
        // and onPublish and onCancel are both Function0, so swapping one pair, either here or at
        // the construction site, would still compile but connect the wrong handler.
        PublishPatternPickerKt.PublishPatternPicker(
          this.creationId, 
          this.creationRepository,
          this.publishRepository,
          this.progressTracker,
          this.pickerState, 
          this.onSelected, 
          this.onPublish, 
          this.onTypeChanged, 
          this.onCancel, 
          $composer,
          RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)
        );
        return Unit.INSTANCE;
    }
}
