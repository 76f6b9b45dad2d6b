package com.renvozo.belrovio.business.community.detail;

import kotlin.Unit;

/**
 * Binds one target index to the page-change callback, so each clickable target gets its own
 * action.
 */
public final class IndexClickAction implements function.ZeroArgAction {
    public final function.OneArgFunction $onPageChanged;
    public final int $targetIndex;

    public IndexClickAction(function.OneArgFunction onPageChanged, int targetIndex) {
        $onPageChanged = onPageChanged;
        $targetIndex = targetIndex;
    }

    @Override
    public final Object invoke() {
        $onPageChanged.invoke($targetIndex);
        return Unit.INSTANCE;
    }
}
