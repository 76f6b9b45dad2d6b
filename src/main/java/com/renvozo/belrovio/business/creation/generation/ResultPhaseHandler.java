/*
 * Calls checkGenerationBalance for the result phase when invoked with a candidate id. invoke casts
 * its one argument to String, builds a TaskId and a RegenerateResult that both capture that id and
 * the shared phase holder, then calls checkGenerationBalance with CreationGenerationPhase.RESULT
 * and SubscriptionPlans.subscriptionPlan9. Every other value comes from fields fixed at
 * construction, so the same instance can serve many ids.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository;
import com.renvozo.belrovio.business.creation.CreationSource;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import pelnomex.SubscriptionPlans;

public final class ResultPhaseHandler implements Function1 {
    public final MutableState $chargeDialog;
    public final CreationGenerationViewModel $generationViewModel;
    public final BusinessConfigRepository $globalConfigRepository;
    /**
     * An int holder, passed fourth to checkGenerationBalance, the slot where ConfirmingPhaseAction
     * passes its progress value.
     */
    public final MutableIntState $balancePrice$delegate;
    public final MutableState $customerProductInfo$delegate;
    public final MutableState $hasStarted$delegate;
    public final MutableState $isStartingGeneration$delegate;
    public final Function1 $onResult;
    public final MutableState $isPlaying$delegate;
    public final MutableState $isRegeneratingLatestResultSet$delegate;
    public final MutableState $phase$delegate;
    public final State $progress$delegate;
    /**
     * Two CreationSource fields are kept: $source goes to TaskId and $sourceForRegenerate to
     * RegenerateResult.
     */
    public final CreationSource $source;
    public final CreationSource $sourceForRegenerate;
    public final MutableState $subscriptionId$delegate;
    public final CoroutineScope $scope;

    public ResultPhaseHandler(MutableState phase, State progress, CreationSource source, CreationSource sourceForRegenerate, CreationGenerationViewModel generationViewModel, CoroutineScope scope, MutableState subscriptionId, MutableState customerProductInfo, MutableIntState balancePrice, BusinessConfigRepository globalConfigRepository, MutableState chargeDialog, MutableState hasStarted, MutableState isStartingGeneration, Function1 onResult, MutableState isPlaying, MutableState isRegeneratingLatestResultSet) {
        this.$phase$delegate = phase;
        this.$progress$delegate = progress;
        this.$source = source;
        this.$sourceForRegenerate = sourceForRegenerate;
        this.$generationViewModel = generationViewModel;
        this.$scope = scope;
        this.$subscriptionId$delegate = subscriptionId;
        this.$customerProductInfo$delegate = customerProductInfo;
        this.$balancePrice$delegate = balancePrice;
        this.$globalConfigRepository = globalConfigRepository;
        this.$chargeDialog = chargeDialog;
        this.$hasStarted$delegate = hasStarted;
        this.$isStartingGeneration$delegate = isStartingGeneration;
        this.$onResult = onResult;
        this.$isPlaying$delegate = isPlaying;
        this.$isRegeneratingLatestResultSet$delegate = isRegeneratingLatestResultSet;
    }

    @Override
    public final Object invoke(Object arg) {
        // A non-String argument throws ClassCastException here; null passes the cast and reaches
        // both helpers as the id.
        String candidateId = (String) arg;
        CreationGenerationPhase parse = CreationGenerationPhase.RESULT;
        // TaskId and RegenerateResult receive the same $phase$delegate object, so both refer to
        // one phase value.
        TaskId taskId = new TaskId(candidateId, this.$phase$delegate, this.$progress$delegate, this.$source);
        RegenerateResult function = new RegenerateResult(this.$sourceForRegenerate, this.$generationViewModel, candidateId, this.$phase$delegate);
        // The TaskId goes fifteenth and null sixteenth, the reverse of ConfirmingPhaseAction,
        // which passes null fifteenth and a CreateStartHandler sixteenth; the balance holder goes
        // fourth and the config repository fifth.
        CreationGenerationScreenKt.checkGenerationBalance(this.$scope, this.$subscriptionId$delegate, this.$customerProductInfo$delegate, this.$balancePrice$delegate, this.$globalConfigRepository, this.$chargeDialog, this.$hasStarted$delegate, this.$isStartingGeneration$delegate, this.$generationViewModel, this.$onResult, this.$isPlaying$delegate, this.$isRegeneratingLatestResultSet$delegate, parse, SubscriptionPlans.subscriptionPlan9, taskId, null, function, 65536);
        return Unit.INSTANCE;
    }
}
