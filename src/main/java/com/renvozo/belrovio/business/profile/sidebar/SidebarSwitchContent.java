/*
 * One class serving two composables, chosen by kind. Kind 0 reruns NotificationFeedEmptyState with
 * a category and an empty-state title. Any other kind reruns SearchUserRow with a search user and
 * a select callback. The two payload fields are typed Object and cast in each branch. Each branch
 * applies the saved flags with bit 0 set.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import androidx.compose.runtime.RecomposeScopeImplKt;

import user.SearchUser;

import com.renvozo.belrovio.business.search.CommunitySearchScreenKt;
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory;

import kotlin.Unit;

public final class SidebarSwitchContent implements kotlin.jvm.functions.Function2 {

    public final int kind;

    /**
     * Must be a NotificationCategory when kind is 0 and a SearchUser otherwise. A mismatch throws
     * ClassCastException in invoke.
     */
    public final Object target;

    /**
     * Must be a String when kind is 0 and a Function0 otherwise.
     */
    public final Object extra;

    public final int changedBits;

    /**
     * The constructor takes changedBits first, before kind.
     */
    public SidebarSwitchContent(int changedBits, int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                NotificationCategory category = (NotificationCategory) this.target;
                String emptyTitle = (String) this.extra;
                androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
                ((Integer) p2).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                SidebarScreensKt.NotificationFeedEmptyState(category, emptyTitle, composer0, changed);
                return Unit.INSTANCE;
            }
            // Any nonzero kind expects a SearchUser and a select action.
            default: {
                SearchUser item = (SearchUser) this.target;
                kotlin.jvm.functions.Function0 onSelect = (kotlin.jvm.functions.Function0) this.extra;
                androidx.compose.runtime.Composer composer0 = (androidx.compose.runtime.Composer) p1;
                ((Integer) p2).intValue();
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                CommunitySearchScreenKt.SearchUserRow(item, onSelect, composer0, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
