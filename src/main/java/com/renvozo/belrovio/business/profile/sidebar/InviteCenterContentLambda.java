/*
 * Draws the body of the invite center screen. On each composition it reads the current LoadState
 * from uiState and remembers two callbacks. It hands these, an empty string and a remembered
 * composable SummaryContent to LoadStateContent. SummaryContent carries the clipboard manager,
 * invite code, invite URL, share text, context, action callback, coroutine scope, repository, and
 * the message, error and result states, so the invite controls draw from and act on these shared
 * values.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.ClipboardManager;

import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class InviteCenterContentLambda implements Function2 {
    public final MutableState uiState;
    public final MutableState resultState;
    public final ClipboardManager clipboardManager;
    public final String inviteCode;
    public final Context context;
    public final Function1 onAction;
    public final MutableState messageState;
    public final kotlinx.coroutines.CoroutineScope coroutineScope;
    public final SidebarRepository sidebarRepository;
    public final String inviteUrl;
    public final String shareText;
    public final MutableState errorState;

    public InviteCenterContentLambda(MutableState uiState, MutableState resultState, ClipboardManager clipboardManager, String inviteCode, Context context, Function1 onAction, MutableState messageState, kotlinx.coroutines.CoroutineScope coroutineScope, SidebarRepository sidebarRepository, String inviteUrl, String shareText, MutableState errorState) {
        this.uiState = uiState;
        this.resultState = resultState;
        this.clipboardManager = clipboardManager;
        this.inviteCode = inviteCode;
        this.context = context;
        this.onAction = onAction;
        this.messageState = messageState;
        this.coroutineScope = coroutineScope;
        this.sidebarRepository = sidebarRepository;
        this.inviteUrl = inviteUrl;
        this.shareText = shareText;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        // shouldExecute gets false as its first argument only when the two low bits of changed are
        // exactly 2. For example, changed = 6 gives 6 & 3 = 2 and allows a skip, while changed = 3
        // gives 3 and forces execution.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // The trace start and end calls sit under the same check, so an event is opened and
            // closed only while tracing is on.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(451982875, changed, -1, "com.renvozo.belrovio.business.profile.sidebar.InviteCenterScreen.<anonymous> (SidebarScreens.kt:371)");
            }
            LoadState loadState = (LoadState) this.uiState.getValue();
            Object retryAction = composer.rememberedValue();
            Composer.Companion companion = Composer.Companion;
            Object empty = companion.getEmpty();
            MutableState resultState = this.resultState;
            // The Empty sentinel means nothing has been remembered in this slot yet. The callback
            // is built once and reused on later compositions, so LoadStateContent keeps getting
            // the same instance. It captures the resultState instance seen on that first
            // composition.
            if (retryAction == empty) {
                retryAction = new androidx.activity.j_2(resultState, 12);
                composer.updateRememberedValue(retryAction);
            }
            Function0 zeroArgAction = (Function0) retryAction;
            // Remembered slots are read by position, so these two reads must keep their order and
            // must not become conditional, or each would get the other's stored value.
            Object selector = composer.rememberedValue();
            if (selector == companion.getEmpty()) {
                selector = new androidx.compose.foundation.lazy.grid.g_2(9);
                composer.updateRememberedValue(selector);
            }
            Function1 oneArgFunction = (Function1) selector;
            // rememberComposableLambda keeps one lambda object for SummaryContent across
            // recompositions. The empty string and the load state are passed as given.
            SidebarScreensKt.LoadStateContent(loadState, zeroArgAction, oneArgFunction, "", ComposableLambdaKt.rememberComposableLambda(-96269478, true, new SummaryContent(clipboardManager, inviteCode, context, onAction, messageState, coroutineScope, sidebarRepository, inviteUrl, shareText, errorState, resultState), composer, 54), composer, 28080);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When execution is skipped, the whole group is jumped over and its previous output
            // stays in place.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
