/*
 * Calls shareCreationSaved with ShareTarget.DOUYIN when invoked with no arguments, passing it the
 * captured activity, scope, state holders, repository, gateway, resources and creation detail.
 * WechatShareAction and XiaohongshuShareAction hold the same eight fields and differ from this
 * class only in the target constant.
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

public final class DouyinShareAction implements Function0 {
    public final Activity $activity;
    public final CoroutineScope $coroutineScope;
    public final CreationDetail $navigator;
    /**
     * Filled from the savedStateValue parameter and passed third; $resultState, from the parameter
     * named share, is passed seventh.
     */
    public final MutableState $savedState;
    public final ShareGateway $shareHelper;
    public final ShareRepository $shareRepository;
    public final Resources $resources;
    public final MutableState $resultState;

    /**
     * $navigator holds the CreationDetail that shareCreationSaved takes eighth. Each reference is
     * bound here, and only MutableState contents can change afterwards.
     */
    public DouyinShareAction(CreationDetail detail, Activity activity, CoroutineScope coroutineScope, MutableState savedStateValue, ShareRepository shareRepository, ShareGateway shareGateway, Resources resources, MutableState share) {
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
        // Any value returned by shareCreationSaved is dropped, and Unit is returned in its place.
        CreationSavedDestinationKt.shareCreationSaved(this.$activity, this.$coroutineScope, this.$savedState, this.$shareRepository, this.$shareHelper, this.$resources, this.$resultState, this.$navigator, ShareTarget.DOUYIN);
        return Unit.INSTANCE;
    }
}
