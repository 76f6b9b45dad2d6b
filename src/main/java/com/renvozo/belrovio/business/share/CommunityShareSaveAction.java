package com.renvozo.belrovio.business.share;

import android.app.Activity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

/**
 * Click handler that hands a save block to BuildersKt.launch together with `scope`.
 */
public final class CommunityShareSaveAction implements Function0 {
    public final Activity activity;
    public final CoroutineScope scope;
    public final CommunityShareCard state;
    public final Function1 onSaved;
    public final ShareCardRenderer host;

    @Override
    public final Object invoke() {
        // A new block is built on each invoke. It captures onSaved, host, activity and state as
        // they were at construction.
        CommunityShareHostKt$rememberCommunityShareHost$5$1$save$1$1 saveBlock = new CommunityShareHostKt$rememberCommunityShareHost$5$1$save$1$1(this.onSaved, this.host, this.activity, this.state, null);
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, saveBlock);
        return Unit.INSTANCE;
    }

    public CommunityShareSaveAction(CoroutineScope scope, Function1 onSaved, ShareCardRenderer host, Activity activity, CommunityShareCard state) {
        this.scope = scope;
        this.onSaved = onSaved;
        this.host = host;
        this.activity = activity;
        this.state = state;
    }
}
