package com.renvozo.belrovio.business.share;

import android.app.Activity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

/**
 * Click handler that starts saving the share card in `scope`.
 */
public final class CommunityShareSaveAction implements Function0 {
    public final Activity activity;
    public final CoroutineScope scope;
    public final CommunityShareCard state;
    public final Function1 onSaved;
    public final ShareCardRenderer host;

    @Override
    public final Object invoke() {
        // Each invoke starts a new save with the card, activity and callback given at construction.
        SaveShareCardKt.launchSaveShareCard(this.scope, this.onSaved, this.host, this.activity, this.state);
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
