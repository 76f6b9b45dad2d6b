package com.renvozo.belrovio.foundation.web;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Restart callback for webNavigationBar with the captured url and onReady action.
 */
public final class WebLoadingContent implements TwoArgFunction {
    public final String $url;
    public final ZeroArgAction $onReady;
    public final int $$changed;

    public WebLoadingContent(String url, ZeroArgAction onReady, int changed) {
        this.$url = url;
        this.$onReady = onReady;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The force bit in the changed mask keeps the rerun from being skipped.
        WebPageKt.webNavigationBar(this.$url, this.$onReady, composer,
            RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
