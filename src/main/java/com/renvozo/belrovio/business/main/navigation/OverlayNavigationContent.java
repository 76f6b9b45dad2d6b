/*
 * Restart lambda for AppOverlayNavigationHost. It captures every argument that composable takes
 * plus three changed-flag words. When the composer calls it with itself and an integer, it replays
 * the call with those same captured values. The integer is unboxed and discarded, and the stored
 * flags are adjusted and passed instead, so the host recomposes with the arguments it had when
 * this object was built. It holds no logic beyond this forwarding.
 */
package com.renvozo.belrovio.business.main.navigation;

import android.app.Activity;
import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.account.AccountService;

import com.renvozo.belrovio.business.clipboard.ClipboardRecognitionState;
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState;
import com.renvozo.belrovio.business.main.session.AccountUiState;
import com.renvozo.belrovio.business.main.session.AppSessionViewModel;
import com.renvozo.belrovio.business.main.session.PendingHolder;
import com.renvozo.belrovio.business.main.session.SessionLoginHelper;
import com.renvozo.belrovio.business.main.web.AppWebControllerStore;
import com.renvozo.belrovio.business.profile.sidebar.NotificationIdState;
import com.renvozo.belrovio.business.share.ShareActions;
import com.renvozo.belrovio.business.share.ShareCardHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class OverlayNavigationContent implements Function2 {
    public final String route;
    public final int changedBits;
    public final Context context;
    public final AccountService provider;
    public final AppMembershipCoordinator membershipCoordinator;
    /**
     * Kept under this name and passed through unchanged as the nineteenth argument.
     */
    public final NotificationIdState dravoZo;
    public final SessionLoginHelper sessionStore;
    public final PostActionCoordinator postActionCoordinator;
    public final PendingHolder sessionFlow;
    public final AppCreationCoordinator creationCoordinator;
    public final CreationSourceState creationNavigation;
    public final AppSessionViewModel sessionViewModel;
    public final AccountUiState sessionViewState;
    public final BackStackNavigator navigation;
    public final Activity activity;
    public final ShareCardHolder shareState;
    public final ClipboardRecognitionState clipboardState;
    public final int changedBits2;
    public final ShareActions shareActions;
    public final AppWebControllerStore webState;
    public final int changedBits1;
    /**
     * A boxed Boolean, so a null value is carried through to the host unchanged.
     */
    public final Boolean initialFlag;
    public final NavigationDependencies hostState;
    public final Function2 content;
    public final Function2 overlayContent;
    public final NavigationState tabNavigator;
    /**
     * Filled from the constructor's quickCreationNavigation parameter and passed as the only
     * Function1 argument.
     */
    public final Function1 onBack;
    public final CoroutineScope scope;

    /**
     * Parameters arrive in the same order AppOverlayNavigationHost takes them, ending with the
     * three changed-flag words. Keeping both orders aligned avoids swapping arguments of the same
     * type, such as the two Function2 values or the three ints.
     */
    public OverlayNavigationContent(NavigationState bottomTabNavigator, NavigationDependencies navigationDependencies, BackStackNavigator backStackNavigator, SessionLoginHelper sessionLoginHelper, CreationSourceState creationSourceState, AppCreationCoordinator appCreationCoordinator, PostActionCoordinator postActionCoordinator, AppMembershipCoordinator appMembershipCoordinator, AccountService accountService, AccountUiState accountUiState, String str, Boolean bool, ShareCardHolder shareCardHolder, ShareActions shareActions, AppWebControllerStore appWebControllerStore, ClipboardRecognitionState clipboardRecognitionState, PendingHolder drawerPendingAction, AppSessionViewModel appSessionViewModel, NotificationIdState notificationIdState, CoroutineScope coroutineScope, Activity activity, Context context, Function1 quickCreationNavigation, Function2 function2, Function2 function22, int changedFlags, int changedFlags1, int changedFlags2) {
        this.tabNavigator = bottomTabNavigator;
        this.hostState = navigationDependencies;
        this.navigation = backStackNavigator;
        this.sessionStore = sessionLoginHelper;
        this.creationNavigation = creationSourceState;
        this.creationCoordinator = appCreationCoordinator;
        this.postActionCoordinator = postActionCoordinator;
        this.membershipCoordinator = appMembershipCoordinator;
        this.provider = accountService;
        this.sessionViewState = accountUiState;
        this.route = str;
        this.initialFlag = bool;
        this.shareState = shareCardHolder;
        this.shareActions = shareActions;
        this.webState = appWebControllerStore;
        this.clipboardState = clipboardRecognitionState;
        this.sessionFlow = drawerPendingAction;
        this.sessionViewModel = appSessionViewModel;
        this.dravoZo = notificationIdState;
        this.scope = coroutineScope;
        this.activity = activity;
        this.context = context;
        this.onBack = quickCreationNavigation;
        this.content = function2;
        this.overlayContent = function22;
        // The raw first flag word as captured; it is read only to derive updatedFlags below.
        this.changedBits = changedFlags;
        this.changedBits1 = changedFlags1;
        this.changedBits2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only the first flag word gets bit 1, the force bit, so the host runs again instead of
        // skipping. The second and third words, which cover later parameters, pass through
        // updateChangedFlags without it.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        int updatedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedBits1);
        int updatedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedBits2);
        // Argument order must match the host's parameter list exactly: the composer follows the
        // last content lambda, and the three adjusted flag words come last.
        AppOverlayNavigationHostKt.AppOverlayNavigationHost(this.tabNavigator, this.hostState, this.navigation, this.sessionStore,
                this.creationNavigation, this.creationCoordinator, this.postActionCoordinator, this.membershipCoordinator, this.provider,
                this.sessionViewState, this.route, this.initialFlag, this.shareState, this.shareActions,
                this.webState, this.clipboardState, this.sessionFlow, this.sessionViewModel, this.dravoZo,
                this.scope, this.activity, this.context, this.onBack, this.content, this.overlayContent, composer,
                updatedFlags, updatedFlags2, updatedFlags3);
        return Unit.INSTANCE;
    }
}
