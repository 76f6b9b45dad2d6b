/*
 * Stores the twelve arguments of one AuthorProfileScreen call and its two flag words, so the whole
 * author profile screen can be recomposed from a fresh Composer. invoke passes the fields back in
 * constructor order, then the Composer. After that come the first flag word with its lowest bit
 * set and the second flag word, each run through updateChangedFlags.
 */
package com.renvozo.belrovio.business.profile.author;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.belrovio.business.share.ShareCardHolder;

import kotlin.Unit;

public final class AuthorProfileComposable implements kotlin.jvm.functions.Function2 {

    public final int changedFlags;
    public final int changedFlags2;
    /**
     * The factory is forwarded as given; this class never builds a view model itself.
     */
    public final ViewModelProvider.Factory viewModelFactory;
    public final String authorId;
    public final String authorName;
    public final kotlin.jvm.functions.Function0 onBack;
    /**
     * Unlike the other callbacks, content is a two-argument function value, and it is passed on
     * unchanged.
     */
    public final kotlin.jvm.functions.Function2 content;
    public final kotlin.jvm.functions.Function1 onTabSelected;
    public final kotlin.jvm.functions.Function1 onFollowChanged;
    public final ShareCardHolder shareSheet;
    public final kotlin.jvm.functions.Function1 onShare;
    public final kotlin.jvm.functions.Function0 onRetry;
    public final kotlin.jvm.functions.Function0 onRefresh;
    public final Modifier modifier;

    public AuthorProfileComposable(
        ViewModelProvider.Factory factory,
        String string,
        String string2,
        kotlin.jvm.functions.Function0 function07,
        kotlin.jvm.functions.Function2 function208,
        kotlin.jvm.functions.Function1 function108,
        kotlin.jvm.functions.Function1 function12,
        ShareCardHolder shareCardHolder,
        kotlin.jvm.functions.Function1 function13,
        kotlin.jvm.functions.Function0 function06,
        kotlin.jvm.functions.Function0 function014,
        Modifier modifier,
        int bits,
        int bits2) {
        // Parameters map to fields strictly by position. string is the author id, string2 the
        // author name, function108 the tab callback, function12 the follow callback and function13
        // the share callback.
        this.viewModelFactory = factory;
        this.authorId = string;
        this.authorName = string2;
        this.onBack = function07;
        this.content = function208;
        this.onTabSelected = function108;
        this.onFollowChanged = function12;
        this.shareSheet = shareCardHolder;
        this.onShare = function13;
        this.onRetry = function06;
        this.onRefresh = function014;
        this.modifier = modifier;
        changedFlags = bits;
        changedFlags2 = bits2;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer p0r = (Composer) p0;
        ((Integer) p1).getClass();
        // The Integer argument is only type-checked; its value plays no part in the flags.
        int i2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        int i3 = RecomposeScopeImplKt.updateChangedFlags(changedFlags2);
        AuthorProfileScreenKt.AuthorProfileScreen(
            viewModelFactory,
            authorId,
            authorName,
            onBack,
            content,
            onTabSelected,
            onFollowChanged,
            shareSheet,
            onShare,
            onRetry,
            onRefresh,
            modifier,
            p0r,
            i2,
            i3);
        return Unit.INSTANCE;
    }
}
