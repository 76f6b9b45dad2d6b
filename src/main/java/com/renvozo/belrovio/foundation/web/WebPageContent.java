/*
 * invoke unboxes and ignores its second argument, then rebuilds the WebPageDestination call from
 * the nine stored values. The stored mask is ORed with 1 and run through updateChangedFlags before
 * being passed.
 */
package com.renvozo.belrovio.foundation.web;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart callback for WebPageDestination; the nine captured values are replayed in constructor
 * order, with composer and changed mask last.
 */
public final class WebPageContent implements Function2 {
    /**
     * Field declaration order differs from the constructor. Only the argument order in invoke has
     * to match the callee.
     */
    public final boolean $contentAttached;
    public final WebHost $host;
    public final Modifier $modifier;
    public final Function0 $onBack;
    public final WebScreenState $state;
    public final boolean $systemBarsReservedByHost;
    public final String $title;
    public final String $url;
    /**
     * Display mode is passed as the second argument, right after url.
     */
    public final WebDisplayMode $displayMode;
    public final int $$changed;

    /**
     * Order here must stay aligned with WebPageDestination's parameters, since each value is
     * forwarded by position.
     */
    public WebPageContent(String url, WebDisplayMode displayMode, String title, boolean contentAttached, WebHost host, WebScreenState state, Function0 onBack, boolean systemBarsReservedByHost, Modifier modifier, int changed) {
        this.$url = url;
        this.$displayMode = displayMode;
        this.$title = title;
        this.$contentAttached = contentAttached;
        this.$host = host;
        this.$state = state;
        this.$onBack = onBack;
        // Kept as a plain boolean and forwarded as the eighth argument.
        this.$systemBarsReservedByHost = systemBarsReservedByHost;
        this.$modifier = modifier;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The composer comes from the first argument, and an argument of any other type fails with
        // ClassCastException.
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // Swapping two values of the same type here, such as contentAttached and
        // systemBarsReservedByHost, would still compile, so the order must be checked by eye.
        WebPageDestinationKtKt.WebPageDestination(this.$url, this.$displayMode, this.$title, this.$contentAttached, this.$host, this.$state, this.$onBack, this.$systemBarsReservedByHost, this.$modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
