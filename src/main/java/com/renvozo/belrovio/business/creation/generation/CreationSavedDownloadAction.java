/*
 * Starts a saved-creation download at most once while a shared working flag is set. It checks and
 * sets that flag, then launches the download block on the captured scope with the activity,
 * context, repository, item, completion callback and download state. The block also receives the
 * flag, and nothing in this class clears it, so the flag stays true until other code resets it and
 * any invocation in between returns at once.
 */
package com.renvozo.belrovio.business.creation.generation;

import android.app.Activity;
import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.candidate.CreationDetail;

import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState;
import com.renvozo.belrovio.business.creation.repository.CreationRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class CreationSavedDownloadAction implements Function0 {
    public final Activity activity;
    public final Context context;
    public final CreationDetail candidateItem;
    public final CreationHdDownloadPresentationState downloadState;
    public final CreationRepository repository;
    public final Function0 onDone;
    public final MutableState<Boolean> working;
    public final CoroutineScope scope;

    public CreationSavedDownloadAction(
            CreationDetail candidateItem,
            CoroutineScope scope,
            MutableState<Boolean> working,
            Activity activity,
            Context context,
            CreationRepository repository,
            Function0 onDone,
            CreationHdDownloadPresentationState downloadState
    ) {
        this.candidateItem = candidateItem;
        this.scope = scope;
        this.working = working;
        this.activity = activity;
        this.context = context;
        this.repository = repository;
        this.onDone = onDone;
        this.downloadState = downloadState;
    }

    @Override
    public final Object invoke() {
        MutableState<Boolean> mutableState = this.working;
        // A second invoke before the flag is cleared launches nothing.
        if (mutableState.getValue()) {
            return Unit.INSTANCE;
        }
        // The flag is set synchronously, before the launch, so a call arriving while the coroutine
        // is still pending already sees true.
        mutableState.setValue(Boolean.TRUE);
        // The same scope is both the one given to BuildersKt.launch and an argument of the block.
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                new CreationSavedDestinationKt$CreationSavedDestination$download$1(
                        this.activity,
                        this.context,
                        this.repository,
                        this.candidateItem,
                        this.onDone,
                        this.scope,
                        this.downloadState,
                        mutableState,
                        null
                ));
        return Unit.INSTANCE;
    }
}
