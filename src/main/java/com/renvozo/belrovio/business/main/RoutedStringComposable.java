/*
 * Recomposition target for two composables, chosen by kind. Kind 0 re-runs AppShellScreen.AppShell
 * with a Route and an event Flow. Any other kind re-runs PrivacyAgreementHeader with a body string
 * and a link-click action. Both branches force the re-run by ORing 1 into the stored mask before
 * updateChangedFlags.
 */
package com.renvozo.belrovio.business.main;

import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.foundation.routing.Route;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class RoutedStringComposable implements Function2 {
    /**
     * 0 selects the app shell and any other value selects the privacy header. first and second
     * must hold the types that branch casts to.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final int changedFlags;

    /**
     * The changed mask is the first int and kind the second. This order matches RoutedComposable.
     */
    public RoutedStringComposable(int changedFlags, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj1) {
        switch (kind) {
            case 0:
                Route route = (Route) first;
                kotlinx.coroutines.flow.Flow events = (kotlinx.coroutines.flow.Flow) second;
                androidx.compose.runtime.Composer $composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj1).getClass();
                AppShellScreen.AppShell(route, events, $composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            default:
                String body = (String) first;
                Function0 onLinkClick = (Function0) second;
                androidx.compose.runtime.Composer $composer_1 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj1).intValue();
                // body and onLinkClick are passed through exactly as captured, and the header
                // decides how the link is shown.
                com.renvozo.belrovio.foundation.privacy.PrivacyAgreementKt.PrivacyAgreementHeader(body, onLinkClick, $composer_1, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
