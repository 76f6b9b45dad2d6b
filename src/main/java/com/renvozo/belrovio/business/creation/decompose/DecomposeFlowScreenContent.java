package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository;
import com.renvozo.belrovio.business.creation.CreationGuideStore;
import com.renvozo.belrovio.business.creation.CreationSource;
import com.renvozo.belrovio.business.creation.repository.CreationRepository;

import kotlin.Unit;
import ud.a_2;
import ud.l;
import ud.p;

/**
 * Restart body for DecomposeFlowScreen. Every captured value is passed back in constructor order.
 * Adding a parameter means updating the constructor, the fields and this call together.
 */
public final class DecomposeFlowScreenContent implements p {

    public final l onSelect;
    public final int extraFlags;
    public final l onChange;
    public final CreationRepository repository;
    public final CreationGuideStore stateSource;
    public final p content;
    public final CreationSource source;
    public final a_2 onRetry;
    public final BusinessConfigRepository configRepository;
    public final int flags;
    public final a_2 onBack;
    public final Modifier modifier;
    public final String title;
    /**
     * This is a boxed Boolean and is forwarded as is, including null.
     */
    public final Boolean enabled;

    public DecomposeFlowScreenContent(CreationRepository creationRepository, CreationGuideStore creationGuideStore, String title, Boolean enabled, a_2 onBack, BusinessConfigRepository businessConfigRepository, a_2 onRetry, l onSelect, p content, l onChange, CreationSource creationSource, Modifier modifier, int flags, int extraFlags) {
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

    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).getClass();
        // Only flags gets bit 0. extraFlags goes through updateChangedFlags without it, so the
        // force mark lives only in the first word.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DecomposeFlowScreenKt.DecomposeFlowScreen(this.repository, this.stateSource, this.title, this.enabled, this.onBack, this.configRepository, this.onRetry, this.onSelect, this.content, this.onChange, this.source, this.modifier, (Composer) p1, updateChangedFlags, RecomposeScopeImplKt.updateChangedFlags(this.extraFlags));
        return Unit.INSTANCE;
    }
}
