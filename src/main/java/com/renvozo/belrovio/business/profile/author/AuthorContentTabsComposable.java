/*
 * Bundles the fourteen arguments of one AuthorProfileContent call, plus two flag words, so the
 * author content can be composed again with a new Composer. The constructor stores each argument
 * in a final field. invoke forwards the fields in the same order, then the Composer, then both
 * flag words, each passed through updateChangedFlags.
 */
package com.renvozo.belrovio.business.profile.author;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.profile.model.AuthorContentTab;

import java.util.List;

import kotlin.Unit;

import authorpage.AuthorPageMeta;

public final class AuthorContentTabsComposable implements kotlin.jvm.functions.Function2 {

    /**
     * Two flag words are kept because the call takes two. Only the first gets its lowest bit set
     * before forwarding.
     */
    public final int changedFlags;
    public final int changedFlags2;
    public final AuthorPageMeta profile;

    /**
     * This is a raw List, so no element type is checked here and the list is passed on as given.
     */
    public final List tabs;
    public final AuthorContentTab selectedTab;
    public final boolean isSelf;
    public final kotlin.jvm.functions.Function0 onFollow;
    public final kotlin.jvm.functions.Function0 onMessage;
    public final kotlin.jvm.functions.Function1 onTabChange;
    public final kotlin.jvm.functions.Function0 onEdit;
    public final kotlin.jvm.functions.Function0 onShare;
    public final kotlin.jvm.functions.Function0 onReport;
    public final kotlin.jvm.functions.Function1 onItemClick;
    public final kotlin.jvm.functions.Function1 onScroll;
    public final kotlin.jvm.functions.Function0 onLoadMore;
    public final Modifier modifier;

    public AuthorContentTabsComposable(
        AuthorPageMeta authorPageMeta,
        List list,
        AuthorContentTab authorContentTab,
        boolean z,
        kotlin.jvm.functions.Function0 function0,
        kotlin.jvm.functions.Function0 function02,
        kotlin.jvm.functions.Function1 function1,
        kotlin.jvm.functions.Function0 function03,
        kotlin.jvm.functions.Function0 function04,
        kotlin.jvm.functions.Function0 function05,
        kotlin.jvm.functions.Function1 function22,
        kotlin.jvm.functions.Function1 function12,
        kotlin.jvm.functions.Function0 function06,
        Modifier modifier,
        int bits,
        int bits2) {

        // Order matters because the generically named parameters map to fields by position:
        // function22 becomes onItemClick and function12 becomes onScroll. Swapping arguments at a
        // call site would silently swap these callbacks.
        profile = authorPageMeta;
        this.tabs = list;
        this.selectedTab = authorContentTab;
        this.isSelf = z;
        this.onFollow = function0;
        this.onMessage = function02;
        this.onTabChange = function1;
        this.onEdit = function03;
        this.onShare = function04;
        this.onReport = function05;
        this.onItemClick = function22;
        this.onScroll = function12;
        this.onLoadMore = function06;
        this.modifier = modifier;
        changedFlags = bits;
        changedFlags2 = bits2;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer p0r = (Composer) p0;
        ((Integer) p1).getClass();
        // Calling getClass on the cast value only checks that the second argument is a non-null
        // Integer; its number is not used.
        int i2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // The second word goes through updateChangedFlags with no bit added.
        int i3 = RecomposeScopeImplKt.updateChangedFlags(changedFlags2);
        AuthorProfileScreenKt.AuthorProfileContent(
            this.profile,
            this.tabs,
            this.selectedTab,
            this.isSelf,
            this.onFollow,
            this.onMessage,
            this.onTabChange,
            this.onEdit,
            this.onShare,
            this.onReport,
            this.onItemClick,
            this.onScroll,
            this.onLoadMore,
            this.modifier,
            p0r,
            i2,
            i3);
        return Unit.INSTANCE;
    }
}
