/*
 * Re-invokes ProfileScreenKt.ProfilePostGrid with the selected profile tab, its state, the
 * staggered grid's scroll state, a top inset, avatar and banner flags, the user name and seven
 * callbacks, using the composer passed to invoke. Because ProfilePostGrid takes many parameters,
 * its change flags arrive as two masks, both stored and passed back in the same order. The integer
 * second argument of invoke is not read.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.profile.model.SelfProfileTab;

public final class SelfProfileContent implements kotlin.jvm.functions.Function2 {

    public final kotlin.jvm.functions.Function0 $onEditProfile;
    public final kotlin.jvm.functions.Function0 $onFollowers;
    public final kotlin.jvm.functions.Function0 $onFollowing;
    public final kotlin.jvm.functions.Function0 $onSettings;
    public final kotlin.jvm.functions.Function0 $onShare;
    public final kotlin.jvm.functions.Function1 $onTabSelected;
    public final kotlin.jvm.functions.Function1 $onItemClick;

    /**
     * First change mask, covering the earlier parameters; only this one carries the force bit on a
     * repeat call.
     */
    public final int $$changed;
    /**
     * Second change mask, covering the later parameters.
     */
    public final int $$changed1;
    /**
     * The grid state is passed by reference, so a repeat call keeps the same scroll position
     * object.
     */
    public final LazyStaggeredGridState $gridState;
    public final boolean $showAvatar;
    public final boolean $showBanner;
    public final float $topInset;
    public final SelfProfileTabState profileState;
    public final String userName;
    public final SelfProfileTab tab;

    public SelfProfileContent(SelfProfileTab selfProfileTab, SelfProfileTabState selfProfileTabState, LazyStaggeredGridState gridState, float f, boolean z, boolean z2, String str, kotlin.jvm.functions.Function0 onEditProfile, kotlin.jvm.functions.Function0 onFollowers, kotlin.jvm.functions.Function0 onFollowing, kotlin.jvm.functions.Function0 onSettings, kotlin.jvm.functions.Function0 onShare, kotlin.jvm.functions.Function1 onTabSelected, kotlin.jvm.functions.Function1 onItemClick, int i, int i2) {
        this.tab = selfProfileTab;
        this.profileState = selfProfileTabState;
        this.$gridState = gridState;
        this.$topInset = f;
        this.$showAvatar = z;
        this.$showBanner = z2;
        this.userName = str;
        this.$onEditProfile = onEditProfile;
        this.$onFollowers = onFollowers;
        this.$onFollowing = onFollowing;
        this.$onSettings = onSettings;
        this.$onShare = onShare;
        this.$onTabSelected = onTabSelected;
        this.$onItemClick = onItemClick;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // Only the first mask gets the force bit, because under the Compose flag convention the
        // force flag lives in the first mask alone.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        // The second mask is adjusted without ORing 1, so its lowest bit is left as it was stored.
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags($$changed1);
        // Seventeen arguments follow constructor order, with the composer and both masks appended
        // last, so a change to the callee's signature must be mirrored here.
        ProfileScreenKt.ProfilePostGrid(this.tab, this.profileState, $gridState, $topInset, $showAvatar, $showBanner, this.userName, $onEditProfile, this.$onFollowers, this.$onFollowing, this.$onSettings, this.$onShare, this.$onTabSelected, this.$onItemClick, composer, updateChangedFlags, updateChangedFlags1);
        return kotlin.Unit.INSTANCE;
    }
}
