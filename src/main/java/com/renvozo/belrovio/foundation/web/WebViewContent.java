/*
 * Reruns BelrovioWebScreen with seven stored values plus a forced changed mask, on the composer
 * given as invoke's first argument. The values are the url, screen state, modifier, chrome flag,
 * back action, system-bar flag and host.
 */
package com.renvozo.belrovio.foundation.web;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart callback for BelrovioWebScreen; it replays all seven captured arguments in the
 * constructor's order.
 */
public final class WebViewContent implements Function2 {
    public final Modifier $modifier;
    public final Function0 $onBack;
    public final WebScreenState $state;
    public final String $url;
    public final boolean $keepSystemBars;
    /**
     * Holds the constructor's host argument despite its field name, and it is passed seventh.
     */
    public final WebHost $belrovio;
    public final boolean $showChrome;
    public final int $$changed;

    public WebViewContent(String url, WebScreenState state, Modifier modifier, boolean showChrome, Function0 onBack, boolean keepSystemBars, WebHost host, int changed) {
        this.$url = url;
        this.$state = state;
        this.$modifier = modifier;
        // showChrome and keepSystemBars are both booleans, so the compiler does not check their
        // positions in the call.
        this.$showChrome = showChrome;
        this.$onBack = onBack;
        this.$keepSystemBars = keepSystemBars;
        this.$belrovio = host;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The mask's lowest bit is set before updateChangedFlags, and the second invoke argument
        // plays no part.
        BelrovioWebScreenKt.BelrovioWebScreen(this.$url, this.$state, this.$modifier, this.$showChrome, this.$onBack, this.$keepSystemBars, this.$belrovio, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
