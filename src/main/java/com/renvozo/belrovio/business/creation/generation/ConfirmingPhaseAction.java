/*
 * Calls checkGenerationBalance for the confirming phase when invoked with no arguments. The
 * constructor captures a coroutine scope, the config repository, the view model, a result callback
 * and a set of Compose state holders. invoke builds two helper objects and passes them with
 * everything else to checkGenerationBalance, together with CreationGenerationPhase.CONFIRMING and
 * SubscriptionPlans.subscriptionPlan8. The state holders are shared references, so the code that
 * created them sees any value set through them.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository;
import com.renvozo.belrovio.business.creation.CreationSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import pelnomex.SubscriptionPlans;

public final class ConfirmingPhaseAction implements Function0 {
    /**
     * Holds the constructor's CoroutineScope argument, not a repository; it goes first to
     * checkGenerationBalance.
     */
    public final CoroutineScope $configRepository;
    public final BusinessConfigRepository $config;
    public final MutableState $dialogState;
    public final MutableState $errorState;
    public final MutableState $globalConfigRepository;
    public final MutableState $isLoadingState;
    public final MutableState $hasStarted;
    public final MutableState $isStartingGeneration;
    public final MutableState $isVipDialogVisible;
    public final CreationGenerationViewModel $intentData;
    public final Function1 $onResult;
    public final MutableIntState $progressValue;
    public final CreationSource $source;

    public ConfirmingPhaseAction(CreationSource creationSource, MutableState hasStarted, CreationGenerationViewModel intentData, CoroutineScope scope, MutableState globalConfigRepository, MutableState errorState, MutableIntState progressValue, BusinessConfigRepository configRepository, MutableState dialogState, MutableState isStartingGeneration, MutableState isVipDialogVisible, Function1 onResult, MutableState isLoadingState) {
        this.$source = creationSource;
        this.$hasStarted = hasStarted;
        this.$intentData = intentData;
        this.$configRepository = scope;
        this.$globalConfigRepository = globalConfigRepository;
        this.$errorState = errorState;
        this.$progressValue = progressValue;
        this.$config = configRepository;
        this.$dialogState = dialogState;
        this.$isStartingGeneration = isStartingGeneration;
        this.$isVipDialogVisible = isVipDialogVisible;
        this.$onResult = onResult;
        this.$isLoadingState = isLoadingState;
    }

    @Override
    public final Object invoke() {
        CreationGenerationPhase generationPhase = CreationGenerationPhase.CONFIRMING;
        // The hasStarted holder given to CreateStartHandler is the same object passed eleventh
        // below, so both refer to one value.
        CreateStartHandler creationGenerationWithCache = new CreateStartHandler(this.$source, this.$hasStarted);
        HeightIn heightIn2 = new HeightIn(this.$source, this.$intentData);
        // Position fifteen is null here where ResultPhaseHandler passes a TaskId, and position
        // sixteen carries the CreateStartHandler where that caller passes null, so swapping them
        // would change which helper checkGenerationBalance receives in each slot.
        CreationGenerationScreenKt.checkGenerationBalance(this.$configRepository, this.$globalConfigRepository, this.$errorState, this.$progressValue, this.$config, this.$dialogState, this.$isStartingGeneration, this.$isVipDialogVisible, this.$intentData, this.$onResult, this.$hasStarted, this.$isLoadingState, generationPhase, SubscriptionPlans.subscriptionPlan8, null, creationGenerationWithCache, heightIn2, 49152);
        return Unit.INSTANCE;
    }
}
