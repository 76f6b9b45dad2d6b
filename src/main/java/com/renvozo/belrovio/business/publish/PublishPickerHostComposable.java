/*
 * Restart lambda for PublishPickerHost. It captures the picker state, both repositories, the
 * account service, the item and dismiss callbacks and the changed-flags word. On invoke it calls
 * PublishPickerHost again with them under the Composer it receives.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.account.AccountService;
import com.renvozo.belrovio.business.creation.repository.CreationRepository;
import com.renvozo.belrovio.business.publish.repository.PublishRepository;

import kotlin.Unit;

public final class PublishPickerHostComposable implements kotlin.jvm.functions.Function2 {

    public final PublishPickerState pickerModel;

    public final CreationRepository creationRepository;

    public final PublishRepository publishRepository;

    public final AccountService progressTracker;

    public final kotlin.jvm.functions.Function1 onItemSelected;

    public final kotlin.jvm.functions.Function0 onDismiss;

    /**
     * Stored as given. invoke sets bit 0, which Compose reads as forcing the replayed call to run,
     * then passes the word through updateChangedFlags.
     */
    public final int changedFlags;


    public PublishPickerHostComposable(
    PublishPickerState pickerModel,
    CreationRepository creationRepository,
    PublishRepository publishRepository,
    AccountService progressTracker,
    kotlin.jvm.functions.Function1 onItemSelected,
    kotlin.jvm.functions.Function0 onDismiss,
    int changedFlags
) {
        super();
        this.pickerModel = pickerModel;
        this.creationRepository = creationRepository;
        this.publishRepository = publishRepository;
        this.progressTracker = progressTracker;
        this.onItemSelected = onItemSelected;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer $composer = (Composer) p0;
        // The second invoke argument is cast to Integer and unboxed, so a null or another type
        // throws before PublishPickerHost runs.
        int it = (Integer) p1;
        PublishPickerHostKt.PublishPickerHost(
          this.pickerModel, 
          this.creationRepository,
          this.publishRepository,
          this.progressTracker,
          this.onItemSelected, 
          this.onDismiss, 
          $composer,
          RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1)
        );
        return Unit.INSTANCE;
    }
}
