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
    public final Function1 onPatternsLoadStateChange;
    public final Function0 onDismiss;
    /**
     * onSelect takes one argument, unlike onDismiss and onCreate.
     */
    public final Function1 onSelect;
    public final Function0 onCreate;
    public final int changedFlags;

    /**
     * onDismiss and onCreate share a type, as do onPatternsLoadStateChange and onSelect, so swapped
     * arguments compile silently.
     */
    public DestinationPageUpdater(String str, CreationRepository creationRepository, PublishRepository publishRepository, AccountService localAccountService, PatternsLoadState patternsLoadState, Function1 onPatternsLoadStateChange, Function0 onDismiss, Function1 onSelect, Function0 onCreate, int i) {
        this.title = str;
        this.repository = creationRepository;
        this.publishRepository = publishRepository;
        this.tracker = localAccountService;
        this.formState = patternsLoadState;
        this.onPatternsLoadStateChange = onPatternsLoadStateChange;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.onCreate = onCreate;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        String str = this.title;
        CreationRepository creationRepository = this.repository;
        PublishRepository publishRepository = this.publishRepository;
        AccountService accountService = this.tracker;
        PatternsLoadState patternsLoadState = this.formState;
        Function1 onPatternsLoadStateChange = this.onPatternsLoadStateChange;
        Function0 onDismiss = this.onDismiss;
        Function1 onSelect = this.onSelect;
        Function0 onCreate = this.onCreate;
        ((Integer) num).intValue();
        // The order must match PublishPatternPicker. Only the flags are adjusted, with bit 0 set to
        // force recomposition.
        PublishPatternPickerKt.PublishPatternPicker(str, creationRepository, publishRepository, accountService, patternsLoadState, onPatternsLoadStateChange, onDismiss, onSelect, onCreate, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
