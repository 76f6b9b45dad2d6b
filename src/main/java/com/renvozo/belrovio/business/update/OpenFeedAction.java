/*
 * Waits until the callback fires to build a CommunityFeedAction, then hands it to onOpenDetail.
 * The context, the update result and both MutableState holders are captured when this object is
 * created and are passed on unchanged.
 */
package com.renvozo.belrovio.business.update;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.business.community.feed.CommunityFeedAction;

import kotlin.Unit;

import belrovio.update.AppUpdateResult;

/** 创建 CommunityFeedAction 并交给 onOpenDetail 回调。 */
public final class OpenFeedAction implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1 onOpenDetail;
    public final Context fullPipelineVersion;
    public final AppUpdateResult listModel;
    public final MutableState updateState;
    public final MutableState updatePackageLoaded;

    public OpenFeedAction(kotlin.jvm.functions.Function1 onOpenDetail, Context fullPipelineVersion, AppUpdateResult listModel, MutableState updateState, MutableState updatePackageLoaded) {
        this.onOpenDetail = onOpenDetail;
        this.fullPipelineVersion = fullPipelineVersion;
        this.listModel = listModel;
        this.updateState = updateState;
        this.updatePackageLoaded = updatePackageLoaded;
    }

    @Override
    public final Object invoke() {
        // A new CommunityFeedAction is built on every call rather than once, so each invocation
        // gives onOpenDetail a separate object that holds the same captured references.
        CommunityFeedAction action = new CommunityFeedAction(fullPipelineVersion, listModel, updateState, updatePackageLoaded, 1);
        onOpenDetail.invoke(action);
        return Unit.INSTANCE;
    }
}
