/*
 * Serves two composables with one class. The constructor taking a SidebarRepository sets mode 1,
 * and invoke then calls sidebarScreen; the constructor taking a CreationSummary sets mode 0, and
 * invoke calls creationItem. The Object fields are shared slots whose types depend on the mode, so
 * each branch casts them back to what its constructor stored. Both branches force bit one of the
 * stored changed word before calling.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.candidate.CreationSummary;

import com.renvozo.belrovio.business.profile.sidebar.SidebarScreensKt;
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository;

import java.time.Instant;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class CreationScreenContentLambda implements Function2 {
    public final int mode;
    /**
     * Holds the SidebarRepository in mode 1 and the CreationSummary in mode 0.
     */
    public final Object repository;
    public final Function0 onAction;
    /**
     * Holds the Function1 content in mode 1 and the Instant in mode 0.
     */
    public final Object content;
    /**
     * Holds the Modifier in mode 1 and the second click action in mode 0.
     */
    public final Object modifier;
    public final int changedFlags;

    public CreationScreenContentLambda(SidebarRepository sidebarRepository, Function0 onAction, Function1 content, Modifier modifier, int changedFlags) {
        this.mode = 1;
        this.repository = sidebarRepository;
        this.onAction = onAction;
        this.content = content;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        switch (this.mode) {
            case 0: {
                CreationSummary creationSummary = (CreationSummary)this.repository;
                Instant instant = (Instant)this.content;
                Function0 secondAction = (Function0)this.modifier;
                Composer composer = (Composer)composerObject;
                ((Integer)flagsObject).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                MyCreationsScreenKt.creationItem(creationSummary, instant, this.onAction, secondAction, composer, updatedFlags);
                return kotlin.Unit.INSTANCE;
            }
            // Any mode other than 0 lands here. Only mode 1 is set by the other constructor, so
            // the casts assume the sidebar layout of the fields.
            default: {
                SidebarRepository sidebarRepository = (SidebarRepository)this.repository;
                Function1 contentFunction = (Function1)this.content;
                Modifier modifier = (Modifier)this.modifier;
                Composer composer = (Composer)composerObject;
                ((Integer)flagsObject).getClass();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                SidebarScreensKt.sidebarScreen(sidebarRepository, this.onAction, contentFunction, modifier, composer, updatedFlags);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * Stores the creation's values in the slots the mode 0 branch reads back: the Instant in
     * content and the second action in modifier.
     */
    public CreationScreenContentLambda(CreationSummary creationSummary, Instant instant, Function0 onAction, Function0 secondAction, int changedFlags) {
        this.mode = 0;
        this.repository = creationSummary;
        this.content = instant;
        this.onAction = onAction;
        this.modifier = secondAction;
        this.changedFlags = changedFlags;
    }
}
