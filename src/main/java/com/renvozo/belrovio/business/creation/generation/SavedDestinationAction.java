package com.renvozo.belrovio.business.creation.generation;

import android.app.Activity;
import android.content.res.Resources;

import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.business.share.ShareGateway;
import com.renvozo.belrovio.business.share.repository.ShareRepository;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import app.candidate.CreationDetail;

/**
 * Click action that starts a share from the saved destination without naming a platform.
 */
public final class SavedDestinationAction implements Function0 {
    public final Activity $activity;
    public final CoroutineScope $coroutineScope;
    public final CreationDetail $navigator;
    public final MutableState $savedState;
    public final ShareGateway $shareHelper;
    public final ShareRepository $shareRepository;
    public final Resources $resources;
    public final MutableState $resultState;

    public SavedDestinationAction(CreationDetail detail, Activity activity, CoroutineScope coroutineScope, MutableState savedStateValue, ShareRepository shareRepository, ShareGateway shareGateway, Resources resources, MutableState share) {
        this.$navigator = detail;
        this.$activity = activity;
        this.$coroutineScope = coroutineScope;
        this.$savedState = savedStateValue;
        this.$shareRepository = shareRepository;
        this.$shareHelper = shareGateway;
        this.$resources = resources;
        this.$resultState = share;
    }

    @Override
    public final Object invoke() {
        // This is the same shareCreationSaved call as the platform actions, but with null where
        // they pass a ShareTarget. The constructor takes the detail first while shareCreationSaved
        // wants it eighth, so keep the two orders apart when editing.
        CreationSavedDestinationKt.shareCreationSaved(this.$activity, this.$coroutineScope, this.$savedState, this.$shareRepository, this.$shareHelper, this.$resources, this.$resultState, this.$navigator, null);
        return Unit.INSTANCE;
    }
}
