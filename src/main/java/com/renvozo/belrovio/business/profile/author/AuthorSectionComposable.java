/*
 * Replays one AuthorHeader call by keeping its profile, following flag, scroll fraction, three
 * click callbacks, modifier and flag word. invoke forwards them in that order with the Composer
 * and the flag word, recomputed with bit 0 set.
 */
package com.renvozo.belrovio.business.profile.author;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import authorpage.AuthorPageMeta;

public final class AuthorSectionComposable implements kotlin.jvm.functions.Function2 {

    public final int changedFlags;
    public final AuthorPageMeta profile;
    public final boolean isFollowing;
    /**
     * Stored as a primitive float and forwarded as is; no range is enforced here.
     */
    public final float scrollFraction;
    public final kotlin.jvm.functions.Function0 onFollowClick;
    public final kotlin.jvm.functions.Function0 onMessageClick;
    public final kotlin.jvm.functions.Function0 onShareClick;
    public final androidx.compose.ui.Modifier modifier;

    public AuthorSectionComposable(
        AuthorPageMeta authorPageMeta,
        boolean z,
        float f,
        kotlin.jvm.functions.Function0 function04,
        kotlin.jvm.functions.Function0 function06,
        kotlin.jvm.functions.Function0 function028,
        androidx.compose.ui.Modifier modifier,
        int bits) {
        // function04, function06 and function028 become the follow, message and share callbacks,
        // in that order.
        profile = authorPageMeta;
        isFollowing = z;
        scrollFraction = f;
        onFollowClick = function04;
        onMessageClick = function06;
        onShareClick = function028;
        this.modifier = modifier;
        changedFlags = bits;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer p0r = (Composer) p0;
        ((Integer) p1).getClass();
        // Only the stored flag word matters here; the incoming Integer is checked and then
        // dropped.
        int i2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        AuthorProfileScreenKt.AuthorHeader(
            profile, isFollowing, scrollFraction, onFollowClick, onMessageClick, onShareClick, modifier, p0r, i2);
        return Unit.INSTANCE;
    }
}
