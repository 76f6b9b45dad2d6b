/*
 * Calls shareCreationSaved with ShareTarget.WECHAT when invoked with no arguments, handing it the
 * captured activity, scope, state holders, repository, gateway, resources and creation detail.
 */
package com.renvozo.belrovio.business.creation.generation;

import android.app.Activity;
import android.content.res.Resources;

import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.business.share.ShareGateway;
import com.renvozo.belrovio.business.share.ShareTarget;
import com.renvozo.belrovio.business.share.repository.ShareRepository;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import app.candidate.CreationDetail;

public final class WechatShareAction implements Function0 {
    public final Activity $activity;
    public final CoroutineScope $coroutineScope;
    public final CreationDetail $navigator;
    public final MutableState $savedState;
    public final ShareGateway $shareHelper;
    public final ShareRepository $shareRepository;
    public final Resources $resources;
    public final MutableState $resultState;

    /**
     * The detail is taken first but stored in $navigator and passed eighth, after the two
     * MutableState holders and the other collaborators; the remaining parameters keep the call's
     * order.
     */
    public WechatShareAction(CreationDetail detail, Activity activity, CoroutineScope coroutineScope, MutableState savedStateValue, ShareRepository shareRepository, ShareGateway shareGateway, Resources resources, MutableState share) {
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
        // Each field is read at call time, so the MutableState holders give their current
        // contents, while every other reference stays the one bound in the constructor.
        CreationSavedDestinationKt.shareCreationSaved(this.$activity, this.$coroutineScope, this.$savedState, this.$shareRepository, this.$shareHelper, this.$resources, this.$resultState, this.$navigator, ShareTarget.WECHAT);
        return Unit.INSTANCE;
    }
}
