/*
 * Turns a share click into work handed to a caller-supplied starter. Each invoke builds a new
 * ShareClickAction from the session, the share card and five MutableStates, then passes it to
 * onStart. The handler neither waits for nor inspects what onStart does with that action, and it
 * always returns Unit.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.business.main.session.AccountUiState;
import com.renvozo.belrovio.business.share.ShareCardHolder;

import kotlin.Unit;

public final class ShareClickHandler implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1 onStart;
    public final ShareCardHolder shareCard;
    public final AccountUiState session;
    /**
     * These five states are owned by the caller and shared by reference with every
     * ShareClickAction built here, so all clicks read and write the same state.
     */
    public final MutableState clickCount;
    public final MutableState shareJob;
    public final MutableState shareInFlight;
    public final MutableState shareError;
    public final MutableState resultState;

    public ShareClickHandler(kotlin.jvm.functions.Function1 onStart, ShareCardHolder shareCard,
            AccountUiState session, MutableState clickCount, MutableState shareJob,
            MutableState shareInFlight, MutableState shareError, MutableState resultState) {
        this.onStart = onStart;
        this.shareCard = shareCard;
        this.session = session;
        this.clickCount = clickCount;
        this.shareJob = shareJob;
        this.shareInFlight = shareInFlight;
        this.shareError = shareError;
        this.resultState = resultState;
    }

    @Override
    public final Object invoke() {
        // The states are passed in field order clickCount, shareJob, shareInFlight, shareError,
        // resultState, followed by session and shareCard, which is a different order from this
        // constructor.
        ShareClickAction block = new ShareClickAction(this.clickCount, this.shareJob, this.shareInFlight,
                this.shareError, this.resultState, this.session, this.shareCard);
        // A fresh action is created on every click, even when onStart decides not to run it.
        this.onStart.invoke(block);
        return Unit.INSTANCE;
    }
}
