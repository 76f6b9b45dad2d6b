/*
 * Opens the author share sheet. Each invoke wraps the captured profile, share holder and six state
 * holders in a new ProfileShareAction and passes it to the sheetContent callback. No state is read
 * or written here; the states are only handed on.
 */
package com.renvozo.belrovio.business.profile.author;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.renvozo.belrovio.business.share.ShareCardHolder;

import kotlin.Unit;

import authorpage.AuthorPageMeta;

public final class OpenShareSheetAction implements kotlin.jvm.functions.Function0 {

    /**
     * Receives the freshly built action; whatever it returns is discarded.
     */
    public final kotlin.jvm.functions.Function1 sheetContent;
    public final AuthorPageMeta profile;
    public final ShareCardHolder shareRepository;
    /**
     * followState is read-only, unlike the five MutableState holders.
     */
    public final State followState;
    public final MutableState sheetState;
    public final MutableState copyState;
    public final MutableState followingState;
    public final MutableState loadingState;
    public final MutableState errorState;

    public OpenShareSheetAction(
        kotlin.jvm.functions.Function1 sheetContent,
        AuthorPageMeta profile,
        ShareCardHolder shareRepository,
        State followState,
        MutableState sheetState,
        MutableState copyState,
        MutableState followingState,
        MutableState loadingState,
        MutableState errorState) {

        this.sheetContent = sheetContent;
        this.profile = profile;
        this.shareRepository = shareRepository;
        this.followState = followState;
        this.sheetState = sheetState;
        this.copyState = copyState;
        this.followingState = followingState;
        this.loadingState = loadingState;
        this.errorState = errorState;
    }

    @Override
    public Object invoke() {
        // A new action is built on every call, so each opening gets its own instance holding the
        // same state references. The constructor arguments follow field order.
        ProfileShareAction action = new ProfileShareAction(
            profile,
            shareRepository,
            followState,
            sheetState,
            copyState,
            followingState,
            loadingState,
            errorState);
        sheetContent.invoke(action);
        return Unit.INSTANCE;
    }
}
