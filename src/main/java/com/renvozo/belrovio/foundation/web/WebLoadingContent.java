/*
 * invoke casts its first argument to Composer, drops the second, and calls WebNavigationBar with
 * the stored url and action.
 */
package com.renvozo.belrovio.foundation.web;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart callback for WebNavigationBar with the captured url and onReady action.
 */
public final class WebLoadingContent implements Function2 {
    public final String $url;
    public final Function0 $onReady;
    /**
     * Changed mask from the original call, which is never modified after construction.
     */
    public final int $$changed;

    public WebLoadingContent(String url, Function0 onReady, int changed) {
        this.$url = url;
        this.$onReady = onReady;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The stored mask gets its lowest bit set before updateChangedFlags, so this rerun is
        // treated as forced.
        WebPageDestinationKtKt.WebNavigationBar(this.$url, this.$onReady, composer,
            RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
