/*
 * Holds a full set of arguments for the root navigation host composable so it can be called again
 * later with only a Composer. The constructor captures states, coordinators, the navigation
 * controller, scope, activity, callbacks and three Compose flag words. invoke casts its first
 * argument to Composer, adjusts the flags and forwards everything, in the same order, to
 * AppRootNavigationHostKt.AppRootNavigationHost. No field changes after construction, so every
 * call replays the same values and only the Composer differs.
 */
package com.renvozo.belrovio.business.main.navigation;

import android.app.Activity;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.account.AccountService;
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState;
import com.renvozo.belrovio.business.main.host.QuickCreationState;
import com.renvozo.belrovio.business.main.session.AccountUiState;
import com.renvozo.belrovio.business.main.session.PendingHolder;
import com.renvozo.belrovio.business.profile.sidebar.NotificationIdState;
import com.renvozo.belrovio.business.share.ShareCardHolder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

/**
 * Implements Function2 so the instance can be passed as a two-argument callback whose first
 * argument is a Composer.
 */
public final class AppRootNavigationHostContent implements Function2 {
    public final NavigationState navigationState;
    public final AppRootState appRootState;
    public final AccountService accountInfo;
    public final AccountUiState sessionState;
    /**
     * transitionProgress is a primitive boolean, but unsavedWorkProgress is a boxed Boolean and
     * exitPreviewId a boxed Long, so those two may hold null and are forwarded as null without
     * checks.
     */
    public final boolean transitionProgress;
    public final Boolean unsavedWorkProgress;
    public final Long exitPreviewId;
    public final boolean showDiscardCreationDialog;
    public final CreationSourceState creationSourceState;
    public final AppCreationCoordinator appCreationCoordinator;
    public final PostActionCoordinator postActionCoordinator;
    public final AppMembershipCoordinator appMembershipCoordinator;
    public final NavigationController navigationController;
    public final PendingHolder pendingHolder;
    public final ShareCardHolder shareCardHolder;
    public final QuickCreationState quickCreationState;
    public final CoroutineScope scope;
    public final Activity activity;
    /**
     * positionalThreshold is a primitive long and is copied as is; no range is enforced here.
     */
    public final long positionalThreshold;
    public final NotificationIdState notificationIdState;
    /**
     * The seven callback fields keep raw Function types, so their argument types are not checked
     * when stored; a mismatch shows only when the host invokes them.
     */
    public final Function2 membershipAction;
    public final Function1 unsavedWorkGuard;
    public final Function1 favoriteAction;
    public final Function1 loginGate;
    public final Function0 shareAction;
    public final Function1 permissionAction;
    public final Function2 delayedAction;
    /**
     * changed and changed1 are Compose bit-flag words about the arguments, and defaults marks
     * parameters that use their default values; all three pass through updateChangedFlags on every
     * invoke.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;

    /**
     * Stores each argument unchanged in the matching field, with no copy or null check, so
     * references such as the Activity and CoroutineScope stay held for as long as this object
     * lives.
     */
    public AppRootNavigationHostContent(
        NavigationState navigationState,
        AppRootState appRootState,
        AccountService accountInfo,
        AccountUiState sessionState,
        boolean transitionProgress,
        Boolean unsavedWorkProgress,
        Long exitPreviewId,
        boolean showDiscardCreationDialog,
        CreationSourceState creationSourceState,
        AppCreationCoordinator appCreationCoordinator,
        PostActionCoordinator postActionCoordinator,
        AppMembershipCoordinator appMembershipCoordinator,
        NavigationController navigationController,
        PendingHolder pendingHolder,
        ShareCardHolder shareCardHolder,
        QuickCreationState quickCreationState,
        CoroutineScope scope,
        Activity activity,
        long positionalThreshold,
        NotificationIdState notificationIdState,
        Function2 membershipAction,
        Function1 unsavedWorkGuard,
        Function1 favoriteAction,
        Function1 loginGate,
        Function0 shareAction,
        Function1 permissionAction,
        Function2 delayedAction,
        int changed,
        int changed1,
        int defaults
    ) {
        this.navigationState = navigationState;
        this.appRootState = appRootState;
        this.accountInfo = accountInfo;
        this.sessionState = sessionState;
        this.transitionProgress = transitionProgress;
        this.unsavedWorkProgress = unsavedWorkProgress;
        this.exitPreviewId = exitPreviewId;
        this.showDiscardCreationDialog = showDiscardCreationDialog;
        this.creationSourceState = creationSourceState;
        this.appCreationCoordinator = appCreationCoordinator;
        this.postActionCoordinator = postActionCoordinator;
        this.appMembershipCoordinator = appMembershipCoordinator;
        this.navigationController = navigationController;
        this.pendingHolder = pendingHolder;
        this.shareCardHolder = shareCardHolder;
        this.quickCreationState = quickCreationState;
        this.scope = scope;
        this.activity = activity;
        this.positionalThreshold = positionalThreshold;
        this.notificationIdState = notificationIdState;
        this.membershipAction = membershipAction;
        this.unsavedWorkGuard = unsavedWorkGuard;
        this.favoriteAction = favoriteAction;
        this.loginGate = loginGate;
        this.shareAction = shareAction;
        this.permissionAction = permissionAction;
        this.delayedAction = delayedAction;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    /**
     * Each call recomputes the flags from the stored words, so repeated invocations pass identical
     * flags to the host rather than accumulating bits.
     */
    @Override
    public final Object invoke(Object o, Object o1) {
        // The cast throws ClassCastException if the first argument is not a Composer; a null
        // passes the cast and reaches the host as null.
        Composer composer = (Composer) o;
        // Only the first flag word has its lowest bit set before updateChangedFlags, which the
        // Compose runtime reads as forcing this call to recompose; for example changed 0b0110
        // becomes 0b0111, while changed1 and defaults go through unaltered.
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.defaults);
        // The locals are the same references as the fields, so nothing here snapshots mutable
        // state held inside those objects.
        final NavigationState navigationState = this.navigationState;
        final AppRootState appRootState = this.appRootState;
        final AccountService accountInfo = this.accountInfo;
        final AccountUiState sessionState = this.sessionState;
        final boolean transitionProgress = this.transitionProgress;
        final Boolean unsavedWorkProgress = this.unsavedWorkProgress;
        final Long exitPreviewId = this.exitPreviewId;
        final boolean showDiscardCreationDialog = this.showDiscardCreationDialog;
        final CreationSourceState creationSourceState = this.creationSourceState;
        final AppCreationCoordinator appCreationCoordinator = this.appCreationCoordinator;
        final PostActionCoordinator postActionCoordinator = this.postActionCoordinator;
        final AppMembershipCoordinator appMembershipCoordinator = this.appMembershipCoordinator;
        final NavigationController navigationController = this.navigationController;
        final PendingHolder pendingHolder = this.pendingHolder;
        final ShareCardHolder shareCardHolder = this.shareCardHolder;
        final QuickCreationState quickCreationState = this.quickCreationState;
        final CoroutineScope scope = this.scope;
        final Activity activity = this.activity;
        final long positionalThreshold = this.positionalThreshold;
        final NotificationIdState notificationIdState = this.notificationIdState;
        final Function2 membershipAction = this.membershipAction;
        final Function1 unsavedWorkGuard = this.unsavedWorkGuard;
        final Function1 favoriteAction = this.favoriteAction;
        final Function1 loginGate = this.loginGate;
        final Function0 shareAction = this.shareAction;
        final Function1 permissionAction = this.permissionAction;
        final Function2 delayedAction = this.delayedAction;
        // The argument order must match AppRootNavigationHost exactly. Neighbours share types (two
        // booleans, four Function1, two Function2), so a swap would still compile.
        AppRootNavigationHostKt.AppRootNavigationHost(
            navigationState,
            appRootState,
            accountInfo,
            sessionState,
            transitionProgress,
            unsavedWorkProgress,
            exitPreviewId,
            showDiscardCreationDialog,
            creationSourceState,
            appCreationCoordinator,
            postActionCoordinator,
            appMembershipCoordinator,
            navigationController,
            pendingHolder,
            shareCardHolder,
            quickCreationState,
            scope,
            activity,
            positionalThreshold,
            notificationIdState,
            membershipAction,
            unsavedWorkGuard,
            favoriteAction,
            loginGate,
            shareAction,
            permissionAction,
            delayedAction,
            composer,
            updateChangedFlags,
            updateChangedFlags1,
            updateChangedFlags2
        );
        // The second invoke argument is ignored, and Unit is returned only to satisfy
        // Function2.
        return Unit.INSTANCE;
    }
}
