package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.account.AccountService;

import com.renvozo.belrovio.business.creation.repository.CreationRepository;
import com.renvozo.belrovio.business.publish.repository.PublishRepository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Restart callback for PublishPatternPicker. It captures the title, both repositories, the account
 * service, the load state and four callbacks.
 */
public final class DestinationPageUpdater implements Function2 {
    public final String title;
    public final CreationRepository repository;
    public final PublishRepository publishRepository;
    /**
     * Despite the name, this field holds the AccountService passed in.
     */
    public final AccountService tracker;
    public final PatternsLoadState formState;
    public final Function1 onChange;
    public final Function0 onSubmit;
    /**
     * onCancel takes one argument, unlike onSubmit and onRetry.
     */
    public final Function1 onCancel;
    public final Function0 onRetry;
    public final int changedFlags;

    /**
     * onSubmit and onRetry share a type, as do onChange and onCancel, so swapped arguments compile
     * silently.
     */
    public DestinationPageUpdater(String str, CreationRepository creationRepository, PublishRepository publishRepository2, AccountService localAccountService, PatternsLoadState patternsLoadState, Function1 oneArgFunction, Function0 zeroArgAction, Function1 oneArgFunction2, Function0 zeroArgAction2, int i) {
        this.title = str;
        this.repository = creationRepository;
        this.publishRepository = publishRepository2;
        this.tracker = localAccountService;
        this.formState = patternsLoadState;
        this.onChange = oneArgFunction;
        this.onSubmit = zeroArgAction;
        this.onCancel = oneArgFunction2;
        this.onRetry = zeroArgAction2;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        String str = this.title;
        CreationRepository creationRepository = this.repository;
        PublishRepository publishRepository2 = this.publishRepository;
        AccountService accountService = this.tracker;
        PatternsLoadState patternsLoadState = this.formState;
        Function1 oneArgFunction = this.onChange;
        Function0 zeroArgAction = this.onSubmit;
        Function1 oneArgFunction2 = this.onCancel;
        Function0 zeroArgAction2 = this.onRetry;
        ((Integer) num).intValue();
        // The order must match PublishPatternPicker. Only the flags are adjusted, with bit 0 set to
        // force recomposition.
        PublishPatternPickerKt.PublishPatternPicker(str, creationRepository, publishRepository2, accountService, patternsLoadState, oneArgFunction, zeroArgAction, oneArgFunction2, zeroArgAction2, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
