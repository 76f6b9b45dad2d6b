package com.renvozo.belrovio.business.profile.author;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.profile.model.AuthorContentTab;

import java.util.List;

import kotlin.Unit;

import author.AuthorPageMeta;

/**
 * Restart lambda for AuthorProfileContent. Fields are passed back in constructor order; swapping
 * two callbacks of the same type would still compile but wire the wrong handler.
 */
public final class AuthorContentTabsComposable implements ud.p {

    public final int changedFlags;
    public final int changedFlags2;
    public final AuthorPageMeta profile;

    public final List tabs;
    public final AuthorContentTab selectedTab;
    public final boolean isSelf;
    public final ud.a_2 onFollow;
    public final ud.a_2 onMessage;
    public final ud.l onTabChange;
    public final ud.a_2 onEdit;
    public final ud.a_2 onShare;
    public final ud.a_2 onReport;
    public final ud.l onItemClick;
    public final ud.l onScroll;
    public final ud.a_2 onLoadMore;
    public final Modifier modifier;

    public AuthorContentTabsComposable(
        AuthorPageMeta authorPageMeta,
        List list,
        AuthorContentTab authorContentTab,
        boolean z,
        ud.a_2 function0,
        ud.a_2 function02,
        ud.l function1,
        ud.a_2 function03,
        ud.a_2 function04,
        ud.a_2 function05,
        ud.l function22,
        ud.l function12,
        ud.a_2 function06,
        Modifier modifier,
        int bits,
        int bits2) {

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
        // The lowest bit of the first word forces the re-run; the second word carries no force
        // bit. isSelf and selectedTab are the values captured at construction.
        int i2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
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
