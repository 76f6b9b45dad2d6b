/*
 * Recomposition callback for the full DecomposeFlowScreen composable. It holds the thirteen
 * arguments of the earlier call: repositories, guide store, title, enabled flag, navigation and
 * retry handlers, select, change and content lambdas, creation source and modifier. It re-calls
 * the composable with them in constructor order. The Composer comes from p1. Two flag words are
 * passed, and they are treated differently.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository;
import com.renvozo.belrovio.business.creation.CreationGuideStore;
import com.renvozo.belrovio.business.creation.CreationSource;
import com.renvozo.belrovio.business.creation.repository.CreationRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DecomposeFlowScreenContent implements Function2 {

    public final Function1 onSelect;
    public final int extraFlags;
    public final Function1 onChange;
    public final CreationRepository repository;
    public final CreationGuideStore stateSource;
    public final Function2 content;
    public final CreationSource source;
    public final Function0 onRetry;
    public final BusinessConfigRepository configRepository;
    public final int flags;
    public final Function0 onBack;
    public final Modifier modifier;
    public final String title;
    /**
     * Boxed Boolean, passed through as given, so it may be null when the caller supplied null.
     */
    public final Boolean enabled;

    public DecomposeFlowScreenContent(CreationRepository creationRepository, CreationGuideStore creationGuideStore, String title, Boolean enabled, Function0 onBack, BusinessConfigRepository businessConfigRepository, Function0 onRetry, Function1 onSelect, Function2 content, Function1 onChange, CreationSource creationSource, Modifier modifier, int flags, int extraFlags) {
        this.repository = creationRepository;
        this.stateSource = creationGuideStore;
        this.title = title;
        this.enabled = enabled;
        this.onBack = onBack;
        this.configRepository = businessConfigRepository;
        this.onRetry = onRetry;
        this.onSelect = onSelect;
        this.content = content;
        this.onChange = onChange;
        this.source = creationSource;
        this.modifier = modifier;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    /**
     * p2 is cast to Integer and otherwise unused. A null or non-Integer value throws before the
     * screen is re-called.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).getClass();
        // flags gets its lowest bit set, while extraFlags only goes through updateChangedFlags in
        // the call below without that bit. For example, flags 0 become 1 and extraFlags 6 enter as
        // 6.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DecomposeFlowScreenKt.DecomposeFlowScreen(this.repository, this.stateSource, this.title, this.enabled, this.onBack, this.configRepository, this.onRetry, this.onSelect, this.content, this.onChange, this.source, this.modifier, (Composer) p1, updateChangedFlags, RecomposeScopeImplKt.updateChangedFlags(this.extraFlags));
        return Unit.INSTANCE;
    }
}
