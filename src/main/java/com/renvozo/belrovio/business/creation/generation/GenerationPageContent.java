/*
 * Holds every argument of one CreationGenerationScreen call, from the repositories and guide store
 * through the callbacks, result, source, task id and modifier to three flag words, so Compose can
 * run that screen again with the same inputs. The constructor and invoke use the same order, so
 * fields map across position by position; invoke only adds the Composer it is given and returns
 * Unit.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository;
import com.renvozo.belrovio.business.creation.CreationGuideStore;
import com.renvozo.belrovio.business.creation.CreationSource;
import com.renvozo.belrovio.business.creation.repository.CreationRepository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.candidate.GenerationResult;

public final class GenerationPageContent implements Function2 {
    public final CreationGuideStore $guideStore;
    public final Function0 $onBack;
    public final Function0 $onLogin;
    /**
     * Goes fifth, between the config repository and $onBack, apart from the three other Function1
     * callbacks that come after $onLogin.
     */
    public final Function1 $onSelectAlbumItem;
    /**
     * A Function0, as are $onBack and $onLogin, so these three can also be swapped without a
     * compile error.
     */
    public final Function0 $onStart;
    public final Function1 $onRetry;
    public final Function1 $onSelect;
    public final Function1 $onChange;
    public final int $$changed;
    public final int $$changed1;
    public final int $$changed2;
    public final GenerationResult $result;
    public final Modifier $modifier;
    public final CreationSource $source;
    public final String $taskId;
    public final CreationRepository $creationRepository;
    public final BusinessConfigRepository $config;

    /**
     * The constructor's order already matches CreationGenerationScreen's, so a new parameter has
     * to be added in the same position in both.
     */
    public GenerationPageContent(CreationRepository creationRepository, CreationGuideStore creationGuideStore, Function0 onStart, BusinessConfigRepository businessConfigRepository, Function1 onSelectAlbumItem, Function0 onBack, Function0 onLogin, Function1 onRetry, Function1 onSelect, Function1 onChange, GenerationResult generationResult, CreationSource creationSource, String taskId, Modifier modifier, int changed, int changed1, int changed2) {
        this.$creationRepository = creationRepository;
        this.$guideStore = creationGuideStore;
        this.$onStart = onStart;
        this.$config = businessConfigRepository;
        this.$onSelectAlbumItem = onSelectAlbumItem;
        this.$onBack = onBack;
        this.$onLogin = onLogin;
        this.$onRetry = onRetry;
        this.$onSelect = onSelect;
        this.$onChange = onChange;
        this.$result = generationResult;
        this.$source = creationSource;
        this.$taskId = taskId;
        this.$modifier = modifier;
        this.$$changed = changed;
        this.$$changed1 = changed1;
        this.$$changed2 = changed2;
    }

    /**
     * The Composer cast and the unboxing of the second argument run first, so a wrong type, or
     * null in the second argument, throws before the screen is called.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // The first two flag words pass through updateChangedFlags, and only the first gets bit 0.
        // The third word is handed on exactly as captured. Several callbacks share the
        // Function1 type, so their order here is not checked by the compiler.
        CreationGenerationScreenKt.CreationGenerationScreen(this.$creationRepository, this.$guideStore, this.$onStart, this.$config, this.$onSelectAlbumItem, this.$onBack, this.$onLogin, this.$onRetry, this.$onSelect, this.$onChange, this.$result, this.$source, this.$taskId, this.$modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.$$changed1), this.$$changed2);
        return Unit.INSTANCE;
    }
}
